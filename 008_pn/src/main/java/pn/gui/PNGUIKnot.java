package pn.gui;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

import pn.util.Constants;

public class PNGUIKnot extends PNode {
	private Rectangle2D rect;
	private double trueX;
	private double trueY;
	/**
	 * This mirrors PNode visibility; paint draws nothing when it is false.
	 */
	private boolean isVisible;

	private PNGUIEdge edge;

	public PNGUIKnot(float x, float y, Object parent) {
		this.setBounds(x, y);

		this.addInputEventListener(new KnotInputEventHandler(this, parent));
		isVisible = true;
	}

	public void setOwnerEdge(PNGUIEdge e) {
		edge = e;
	}

	public PNGUIEdge getOwnerEdge() {
		return edge;
	}

	/**
	 * Gets the x of the center of the global bounds
	 * 
	 * @return the x as an int
	 */
	public int getIntX() {
		return (int) this.getGlobalBounds().getCenter2D().getX();
	}

	/**
	 * Gets the y of the center of the global bounds
	 * 
	 * @return the y as an int
	 */
	public int getIntY() {
		return (int) this.getGlobalBounds().getCenter2D().getY();
	}

	/**
	 * Gets the true x
	 * 
	 * @return the true x
	 */
	public double getTrueX() {
		return trueX;
	}

	/**
	 * Gets the true y
	 * 
	 * @return the true y
	 */
	public double getTrueY() {
		return trueY;
	}

	private class KnotInputEventHandler extends PNBasicInputEventHandler {
		public KnotInputEventHandler(PNode n, Object parent) {
			super(n, parent);
		}

		//Rather than setting the paint to the object, we enlarge
		//the knot around its true position
		public void mouseMoved(PInputEvent aEvent) {
			node.setBounds(((PNGUIKnot) node).getTrueX() - 5,
					((PNGUIKnot) node).getTrueY() - 5, 10, 10);
			
			if (parent instanceof PNGUIPanel)
				((PNGUIPanel) parent).repaint();
			
			aEvent.setHandled(true);
		}

		//Rather than setting the paint to the object, we shrink
		//the knot back to its normal size
		public void mouseExited(PInputEvent aEvent) {
			((PNGUIKnot) node).setBounds(((PNGUIKnot) node).getTrueX(),
					((PNGUIKnot) node).getTrueY());
			
			if (parent instanceof PNGUIPanel)
				((PNGUIPanel) parent).repaint();
			aEvent.setHandled(true);
		}

		//Make sure we move the knot with the cursor
		public void mouseDragged(PInputEvent aEvent) {
			((PNGUIKnot) node).getOwnerEdge().setIsBeingEdited(true);
			
			// The owner edge must be set by addKnot or addKnots before dragging. The label keeps
			// its position as a fraction of the edge's full bounds across the move: x 50 in bounds
			// starting at 0 and 200 wide is 0.25, which in 300-wide bounds becomes 75.
			PBounds bounds1 = ((PNGUIKnot) node).getOwnerEdge()
					.getFullBounds();
			
			Dimension2D delta = aEvent.getDeltaRelativeTo(node);
			// translate changes the transform, not the bounds, so trueX/trueY and rect stay local
			// while getIntX/getIntY follow global bounds.
			node.translate(delta.getWidth(), delta.getHeight());

			PBounds bounds2 = ((PNGUIKnot) node).getOwnerEdge()
					.getFullBounds();
			
			double xratio = (((PNGUIKnot) node).getOwnerEdge()
					.getBasicText().getX() - bounds1.getX())
					/ bounds1.getWidth();
			double yratio = (((PNGUIKnot) node).getOwnerEdge()
					.getBasicText().getY() - bounds1.getY())
					/ bounds1.getHeight();

			((PNGUIKnot) node).getOwnerEdge().getBasicText().setX(
					bounds2.getWidth() * xratio + bounds2.getX());
			
			((PNGUIKnot) node).getOwnerEdge().getBasicText().setY(
					bounds2.getHeight() * yratio + bounds2.getY());
			
			((PNGUIKnot) node).getOwnerEdge().getAdvancedText().setX(
					((PNGUIKnot) node).getOwnerEdge().getBasicText().getX());
			
			((PNGUIKnot) node).getOwnerEdge().getAdvancedText().setY(
					((PNGUIKnot) node).getOwnerEdge().getBasicText().getY() + 20);
			aEvent.setHandled(true); // a selected knot is not dragged again by the selection
		}
	}

	public Rectangle2D getRect() {
		if (rect == null) {
			rect = new Rectangle2D.Double();
		}
		return rect;
	}

	public void setVisible(boolean vis) {
		isVisible = vis;
		super.setVisible(vis);
	}

	public boolean setBounds(double x, double y, double width, double height) {
		if (rect == null) {
			rect = new Rectangle2D.Double();
		}
		
		// trueX/trueY is the center of the given box, so setBounds(trueX - 5, trueY - 5, 10, 10)
		// enlarges the knot without moving it. For example, trueX 100 gives 95 to 105, and trueX
		// stays 100.
		trueX = x + width / 2;
		trueY = y + height / 2;
		
		// rect mirrors the bounds only when super reports a change.
		if (super.setBounds(x, y, width, height)) {
			rect.setFrame(x, y, width, height);
			return true;
		} else
			return false;
	}
	
	public boolean setBounds(double x, double y) {
		if (rect == null) {
			rect = new Rectangle2D.Double();
		}
		//Set bounds to expected value, with trueX/trueY being set to x/y
		trueX = x;
		trueY = y;
		
		// The point x, y becomes trueX/trueY, and the box starts 2 to the left of and above it.
		if (super.setBounds(x - 2, y - 2, Constants.DEF_KNOT_WIDTH, Constants.DEF_KNOT_HEIGHT)) {
			rect.setFrame(x - 2, y - 2, Constants.DEF_KNOT_WIDTH, Constants.DEF_KNOT_HEIGHT);
			return true;
		} else
			return false;
	}

	/**
	 * Hit testing uses rect, the local box kept in step by setBounds.
	 */
	public boolean intersects(Rectangle2D aBounds) {
		return getRect().intersects(aBounds);
	}

	public void paint(PPaintContext aPaintContext) {
		if(isVisible) {
			if (getPaint() == null) {
				setPaint(new Color(0, 0, 0));
			}

			Graphics2D g2 = aPaintContext.getGraphics();
			g2.setColor((Color) getPaint());
			g2.fill(getRect());
		}
	}
}
