/*
 * Draws a Petri net transition as a filled rectangle with a border, wrapping the logical
 * transition it belongs to. Like a place, it keeps a rectangle equal to its bounds, creates it on
 * demand in both setBounds variants, and uses it for hit testing. The highlighted and fireable
 * flags are only stored by their setters. They take effect on the next paint, which combines them
 * with the selection flag to choose the fill and border colors.
 */
package pn.gui;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import pn.logic.IPNLTransition;
import pn.util.Constants;

public class PNGUITransition extends PNGUIVertex {

	private IPNLTransition pnlSelf;

	private Rectangle2D rect;

	private boolean fireable;

	private boolean highlighted;

	/**
	 * Vytvorí nový prechod
	 * @param pnlTransition
	 *            prechod petriho siete
	 */
	public PNGUITransition(IPNLTransition pnlTransition) {
		pnlSelf = pnlTransition;
		fireable = false;
		highlighted = false;
		customColor = new Color(Constants.DEF_TRANSITION_COLOR);
	}

	public Rectangle2D getRect() {
		if (rect == null) {
			rect = new Rectangle2D.Double();
		}
		return rect;
	}

	/*
	 * (non-Javadoc)
	 * @see edu.umd.cs.piccolo.PNode#setBounds(double, double, double, double)
	 */
	@Override
	public boolean setBounds(double x, double y, double width, double height) {
		// The rectangle is created here as well, in case setBounds runs before getRect was ever
		// called.
		if (rect == null) {
			rect = new Rectangle2D.Double();
		}
		// The rectangle is changed only when the superclass accepts the bounds, which keeps hit
		// testing in line with the node's bounds.
		if (super.setBounds(x, y, width, height)) {
			rect.setFrame(x, y, width, height);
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
		if (rect == null) {
			rect = new Rectangle2D.Double();
		}
		// This variant takes only a position and uses the default transition size.
		if (super.setBounds(x, y, Constants.DEF_TRANSITION_WIDTH, Constants.DEF_TRANSITION_HEIGHT)) {
			rect.setFrame(x, y, Constants.DEF_TRANSITION_WIDTH, Constants.DEF_TRANSITION_HEIGHT);
			setHandles();
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see edu.umd.cs.piccolo.PNode#translate(double, double)
	 */
	@Override
	public void translate(double dx, double dy) {
		super.translate(dx, dy);
	}

	/*
	 * (non-Javadoc)
	 * @see edu.umd.cs.piccolo.PNode#intersects(java.awt.geom.Rectangle2D)
	 */
	@Override
	public boolean intersects(Rectangle2D aBounds) {
		return getRect().intersects(aBounds);
	}

	/*
	 * (non-Javadoc)
	 * @see edu.umd.cs.piccolo.PNode#paint(edu.umd.cs.piccolo.util.PPaintContext)
	 */
	@Override
	public void paint(PPaintContext aPaintContext) {
		// The paint is reset from the selection state on every call, so a highlight color set by
		// an earlier paint does not carry over.
		if (selected) {
			setPaint(new Color(Constants.DEF_TRANSITION_SELECTED_COLOR));
		}
		else {
			setPaint(customColor);
		}

		Graphics2D g2 = aPaintContext.getGraphics();
		g2.setStroke(new BasicStroke(Constants.DEF_TRANSITION_BORDER));
		// A highlight overrides both the selected color and the custom color.
		if (highlighted) {
			setPaint(new Color(Constants.DEF_TRANSITION_HIGHLIGHTED_COLOR));
		}
		g2.setColor((Color) getPaint());
		// For example, fireable and not highlighted gives the fireable fill with the highlighted
		// border. Fireable and highlighted keeps the highlight fill with the same border. Not
		// fireable gives the current paint with the normal border.
		if (fireable) {
			if (!highlighted) {
				g2.setColor(new Color(Constants.DEF_TRANSITION_FIREABLE_COLOR));
			}
			g2.fill(getRect());
			g2.setColor(new Color(Constants.DEF_TRANSITION_BORDER_HIGHLIGHTED_COLOR));
		}
		else {
			g2.fill(getRect());
			g2.setColor(new Color(Constants.DEF_TRANSITION_BORDER_COLOR));
		}
		// The outline is drawn over the fill, with coordinates cut to int.
		g2.drawRect((int) getRect().getX(), (int) getRect().getY(), (int) getRect().getWidth(), (int) getRect().getHeight());
	}

	/**
	 * Nastaví či je highlightnuté
	 * @param b
	 *            parameter
	 */
	public void setHighlighted(boolean b) {
		// Only the flag is stored here. The change becomes visible after the node is repainted.
		highlighted = b;
	}

	public void setFireable(boolean b) {
		fireable = b;
	}

	public IPNLTransition getPNLSelf() {
		return pnlSelf;
	}
}
