package pn.gui;

import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.Color;

import pn.util.Constants;

/**
 * Arrow head of an edge: a filled triangle with its tip at the end point
 */
public class Arrow extends PPath {

	/**
	 * @param from point the arrow comes from {x, y}
	 * @param to tip of the arrow {x, y}
	 */
	public Arrow(double[] from, double[] to) {
		setPaint(Color.BLACK);
		setPickable(false);
		calculatePoints(from, to);
	}

	/**
	 * Rebuilds the arrow head with its tip at b, pointing along a->b
	 */
	public void calculatePoints(double[] a, double[] b) {
		double angle = Math.atan2(b[1] - a[1], b[0] - a[0]);
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double bx = b[0] - Constants.DEF_ARROW_HEIGHT * cos;
		double by = b[1] - Constants.DEF_ARROW_HEIGHT * sin;
		double w = Constants.DEF_ARROW_WIDTH / 2.0;
		setPathToPolyline(new float[] { (float) b[0], (float) (bx - w * sin), (float) (bx + w * sin), (float) b[0] },
				new float[] { (float) b[1], (float) (by + w * cos), (float) (by - w * cos), (float) b[1] });
	}
}
