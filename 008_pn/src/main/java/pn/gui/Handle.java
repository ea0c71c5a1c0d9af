package pn.gui;

import edu.umd.cs.piccolo.PNode;

/**
 * Invisible connection port of a vertex (left, top, right, bottom)
 */
public class Handle extends PNode {

	public Handle(float x, float y) {
		setBounds(x, y);
		setVisible(false);
		setPickable(false);
	}

	/**
	 * Places the handle centred on the point (x, y)
	 */
	public boolean setBounds(double x, double y) {
		return setBounds(x - 2.5, y - 2.5, 5, 5);
	}
}
