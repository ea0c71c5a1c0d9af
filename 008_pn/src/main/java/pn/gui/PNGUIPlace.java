/*
 * Draws a Petri net place as a filled ellipse with a border, labelled with the token count of the
 * logical place it wraps. The ellipse always mirrors the node bounds. Both setBounds variants
 * create it on demand, copy the accepted bounds into it and refresh the handles. intersects then
 * hit-tests against the ellipse instead of the bounding box. paint chooses the fill from the
 * selection flag, or else from customColor, which the constructor sets to the default place color.
 */
package pn.gui;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import pn.logic.IPNLPlace;
import pn.util.Constants;

public class PNGUIPlace extends PNGUIVertex {

	private Ellipse2D ellipse;

	private IPNLPlace pnlSelf;

	/**
	 * The inherited customColor is the fill for every unselected paint, so changing it later
	 * changes how the place looks.
	 */
	public PNGUIPlace(IPNLPlace pnlPlace) {
		pnlSelf = pnlPlace;
		customColor = new Color(Constants.DEF_PLACE_COLOR);
	}

	/**
	 * The ellipse is created on first use, so hit tests and paint never see null even if no
	 * setBounds call has run yet.
	 */
	public Ellipse2D getEllipse() {
		if (ellipse == null) {
			ellipse = new Ellipse2D.Double();
		}
		return ellipse;
	}

	/*
	 * (non-Javadoc)
	 * @see edu.umd.cs.piccolo.PNode#setBounds(double, double, double, double)
	 */
	@Override
	public boolean setBounds(double x, double y, double width, double height) {
		if (ellipse == null) {
			ellipse = new Ellipse2D.Double();
		}
		// The ellipse frame is updated only when the superclass accepts the new bounds, so the
		// shape and the bounds stay equal. On false the ellipse keeps its old frame.
		if (super.setBounds(x, y, width, height)) {
			ellipse.setFrame(x, y, width, height);
			setHandles();
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see edu.umd.cs.piccolo.PNode#setBounds(double, double, double, double)
	 */
	public boolean setBounds(double x, double y) {
		if (ellipse == null) {
			ellipse = new Ellipse2D.Double();
		}
		// This variant takes only a position and always applies the default place width and
		// height.
		if (super.setBounds(x, y, Constants.DEF_PLACE_WIDTH, Constants.DEF_PLACE_HEIGHT)) {
			ellipse.setFrame(x, y, Constants.DEF_PLACE_WIDTH, Constants.DEF_PLACE_HEIGHT);
			setHandles();
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see edu.umd.cs.piccolo.PNode#intersects(java.awt.geom.Rectangle2D)
	 */
	@Override
	public boolean intersects(Rectangle2D aBounds) {
		// Because the test uses the ellipse, a point in a corner of the bounding square, outside
		// the circle, does not count as a hit.
		return getEllipse().intersects(aBounds);
	}

	/*
	 * (non-Javadoc)
	 * @see edu.umd.cs.piccolo.PNode#translate(double, double)
	 */
	@Override
	public void translate(double dx, double dy) {
		System.out.println("aaa");
		super.translate(dx, dy);
	}

	/*
	 * (non-Javadoc)
	 * @see edu.umd.cs.piccolo.PNode#paint(edu.umd.cs.piccolo.util.PPaintContext)
	 */
	@Override
	public void paint(PPaintContext aPaintContext) {
		if (selected) {
			setPaint(new Color(Constants.DEF_PLACE_SELECTED_COLOR));
		}
		else {
			setPaint(customColor);
		}

		Graphics2D g2 = aPaintContext.getGraphics();
		g2.setStroke(new BasicStroke(Constants.DEF_PLACE_BORDER));
		g2.setColor((Color) getPaint());
		g2.fill(getEllipse());
		g2.setColor(new Color(Constants.DEF_PLACE_BORDER_COLOR));
		// An arc from 0 to 360 degrees outlines the whole ellipse. Its coordinates are cut to int,
		// so the border can sit up to a pixel off the fill.
		g2.drawArc((int) getEllipse().getX(), (int) getEllipse().getY(), (int) getEllipse().getWidth(), (int) getEllipse().getHeight(), 0, 360);
		g2.setColor(new Color(0, 0, 0));
		// The count starts 5 units left of the centre with its baseline 2 below it. A single digit
		// lands roughly centred, while longer counts extend to the right.
		g2.drawString(getPNLSelf().getTokens() + "", (float) (getEllipse().getCenterX() - 5), (float) (getEllipse().getCenterY() + 2));
	}

	public IPNLPlace getPNLSelf() {
		return pnlSelf;
	}
}
