package pn.gui;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import pn.logic.PNLEdge;
import pn.util.Constants;

/**
 * Class for Arc (Edge in a Petri Net) as represented on the PNGUISheet
 * <p>
 * This defines the look of the Edge pictorially, and handles low level detail
 * pertaining to origin and destination location
 */
public class PNGUIEdge extends PPath {
	// Private Constants and References to sub - objects

	/**
	 * The Node at the source of this edge
	 */
	protected PNGUIVertex node1;

	/**
	 * The Node at the destination of this edge
	 */
	protected PNGUIVertex node2;

	/**
	 * The PNGUIText node that represents the weight of this edge's arc Added to
	 * the heirarchy of the edge, not directly to the GUISheet
	 * 
	 * @see pn.gui.PNGUIText
	 */
	protected PNGUIText count;

	/**
	 * The basic text position ratio, X axis
	 */
	protected double countPosXRatio;

	/**
	 * The basic text position ratio, Y axis
	 */
	protected double countPosYRatio;

	/**
	 * The PNLEdge this PNGUIEdge represents
	 */
	protected PNLEdge pnlSelf;

	/**
	 * Flag to indicate whether or not this edge is currently being drawn using
	 * a bezier formation
	 */
	protected boolean isBezierPainted;

	/**
	 * Flags to indicate different components of the edge need to be shown or
	 * not
	 */
	protected boolean showTexts;
	protected boolean showAdvTexts;

	/**
	 * Text for showing advanced info, such as erlang distibutions
	 */
	protected PNGUIText advText;

	/**
	 * This starts true so the first paint builds the path and the arrow.
	 */
	protected boolean beingEdited = true;
	protected boolean autoTurnOff = true;

	// Constructor

	/**
	 * Takes in two vertices, will construct proper sub-objects, including the
	 * actual arrow shape
	 * <p>
	 * Also adds the Arrow and the texts to this node, establishing the
	 * heirarchy
	 * 
	 * @param n1
	 *            the edge's origin
	 * @param n2
	 *            the edge's destination
	 * @param pnlEdge
	 *            the logical edge this edge represents
	 */
	public PNGUIEdge(PNGUIVertex n1, PNGUIVertex n2, PNLEdge pnlEdge) {
		// Set the derived shape's node locations
		node1 = n1;
		node2 = n2;

		// Both vertices keep a reference to this edge.
		node1.addEdge(this);
		node2.addEdge(this);

		this.setStroke(new BasicStroke(Constants.DEF_EDGE_BORDER));
		
		pnlSelf = pnlEdge;

		isBezierPainted = true;

		// Add an Arrow to draw it as a directional arc
		this.addChild(new Arrow(node1.getClosestPort(
				node2.getGlobalBounds().getCenterX(), node2.getGlobalBounds()
						.getCenterY()), node2.getClosestPort(node1
				.getGlobalBounds().getCenterX(), node1.getGlobalBounds()
				.getCenterY())));

		count = new PNGUIText(this);
		// The label is a 100 by 30 box at the midpoint of the vertex centers. advText sits 20
		// below it, the same offset setCountPosition keeps.
		count.setBounds(getCenter()[0], getCenter()[1], 100, 30);
		countPosXRatio = 0.5;
		countPosYRatio = 0.5;

		this.addChild(count);
		showTexts = true;
		
		showAdvTexts = true;
		advText = new PNGUIText(this);
		advText.setBounds(getCenter()[0], getCenter()[1] + 20, 100, 30);
		this.addChild(advText);
	}

	/**
	 * @return boolean telling if arrow is being edited
	 */
	public boolean isBeingEdited() {
		return beingEdited;
	}
	
	/**
	 * The next paint always rebuilds. Passing true keeps rebuilding on every paint; passing false
	 * lets paint clear the flag after one rebuild.
	 */
	public void setIsBeingEditedDontAutoTurnOff(boolean b) {
		autoTurnOff = !b;
		beingEdited = true;
	}

	public void setIsBeingEdited(boolean b) {
		beingEdited = b;
	}

	/**
	 * See PPath.getPathReference for more info on Piccolo
	 * 
	 * @return GeneralPath of this arc
	 */
	public GeneralPath getPath() {
		return this.getPathReference();
	}

	public PNode getNode1() {
		return node1;
	}

	public PNode getNode2() {
		return node2;
	}

	/**
	 * Maintains the setBounds function's implementations
	 * <p>
	 * 
	 * @return returns boolean representing success or failure
	 */
	public boolean setBounds(double x1, double y1, double x2, double y2) {
		if (super.setBounds(x1, y1, x2, y2)) {
			return true;
		} else
			return false;
	}

	/**
	 * Allow rubberband to pick up an edge even when the
	 * rubberband rectangle does not actually intersect the edge
	 */
	public boolean intersects(Rectangle2D aBounds) {
		// If we quickly click without moving, the bounds don't
		// change at all. So adjust them to something visible
		// instead.
		aBounds = new Rectangle2D.Double(aBounds.getX(), aBounds.getY(),
				Math.max(aBounds.getWidth(), 4), Math.max(aBounds.getHeight(), 4));

		// Each pass tests the pair (point k, point k + 1), and the next pass rereads point k + 1
		// as its start. Only coords[0] and coords[1] are read, which are the end points of MOVETO
		// and LINETO segments, the only kinds these paths are built from.
		float[] coords1 = new float[6];
		float[] coords2 = new float[6];
		GeneralPath segment = new GeneralPath();

		// Iterate through all line segments in this arc
		PathIterator pathIterator = getPath().getPathIterator(null);
		while (!pathIterator.isDone()) {
			// Compare the indicated box with each line segment in this arc. If
			// any
			// intersect then return true.
			pathIterator.currentSegment(coords1);
			pathIterator.next();
			if (!pathIterator.isDone()) {
				pathIterator.currentSegment(coords2);
				// note that we move to the second point
				// because PathIterators are not really iterators.
				segment.moveTo(coords1[0], coords1[1]);
				segment.lineTo(coords2[0], coords2[1]);
				if (segment.intersects(aBounds)) {
					return true;
				}
			}
			// The segment is cleared so each test covers one segment only.
			segment.reset();
		}

		return false;
	}

	/**
	 * Implementation of paint, to handle edge drawing and arrow head/tail
	 * drawing
	 * <p>
	 * 
	 * @param PPaintContext
	 *            for the setPaint and setStroke implementations
	 * @see PNode.setPaint PNode.setStroke
	 */
	public void paint(PPaintContext aPaintContext) {
		// Handle paint and stroke stuff
		if (getPaint() == null) {
			setPaint(Color.BLACK);
		}

		// The path is rebuilt only while beingEdited is set; otherwise the last built path is
		// redrawn unchanged. With autoTurnOff the flag clears after one rebuild, so a later change
		// to knots or vertices needs setIsBeingEdited(true) before it shows.
		if (beingEdited) {
			this.reset();
			
			if(isBezierPainted)
				bezierPaint(20);
			
			else
				normalPaint();
			
			if(autoTurnOff)
				beingEdited = false;
		}

		Graphics2D g2 = aPaintContext.getGraphics();
		g2.setStroke(getStroke());
		// The paint must be a Color; any other Paint fails this cast.
		g2.setColor((Color) getPaint());
		g2.draw(getPathReference());
	}

	/**
	 * Private method to set the path of the PNGUIEdge using normal line segments
	 */
	private void normalPaint() {
		// The straight path runs from node1's port nearest node2's center, through each knot's
		// center in child order, to node2's port nearest node1's center.
		this.moveTo(
				(float) node1.getClosestPort(
						node2.getGlobalBounds().getCenterX(),
						node2.getGlobalBounds().getCenterY())[0],
				(float) node1.getClosestPort(
						node2.getGlobalBounds().getCenterX(),
						node2.getGlobalBounds().getCenterY())[1]);

		// Draw the edge between the two nodes
		for (int i = 0; i < this.getKnotCount(); i++) {
			this.lineTo((float) (this.getKnot(i).getGlobalBounds()
					.getCenter2D().getX()), (float) (this.getKnot(i)
					.getGlobalBounds().getCenter2D().getY()));
		}

		this.lineTo((float) node2.getClosestPort(
				node1.getGlobalBounds().getCenterX(),
				node1.getGlobalBounds().getCenterY())[0], (float) node2
				.getClosestPort(node1.getGlobalBounds().getCenterX(),
						node1.getGlobalBounds().getCenterY())[1]);

		// The arrow follows the last drawn segment: from the last knot, or from the start port
		// when there are no knots, to the end port.
		double[] a;
		double[] b;

		// Arrow
		if (this.getKnotCount() > 0)
			a = new double[] {
					this.getKnot(this.getKnotCount() - 1)
							.getGlobalBounds().getCenter2D().getX(),
					this.getKnot(this.getKnotCount() - 1)
							.getGlobalBounds().getCenter2D().getY() };
		else
			a = new double[] {
					node1.getClosestPort(
							node2.getGlobalBounds().getCenterX(),
							node2.getGlobalBounds().getCenterY())[0], 
					node1.getClosestPort(
							node2.getGlobalBounds().getCenterX(),
							node2.getGlobalBounds().getCenterY())[1] }; 
		
		b = new double[] {
				node2.getClosestPort(node1.getGlobalBounds().getCenterX(),
						node1.getGlobalBounds().getCenterY())[0],
				node2.getClosestPort(node1.getGlobalBounds().getCenterX(),
						node1.getGlobalBounds().getCenterY())[1] };
		this.getArrow().calculatePoints(a, b);
	}

	/**
	 * Private method to set the path of the PNGUIEdge using bezier segments
	 * 
	 * @param resolution
	 *            the number of equal sized intervals on (0, 1) of the unit line
	 *            along t (the Bezier parameter) a higher resolution means a
	 *            curve closer to the "true" bezier curve (but in jagged, digital
	 *            steps) while a lower resolution yeilds a curve with fewer
	 *            jagged steps that is less like a curve
	 */
	private void bezierPaint(int resolution) {
		double[] a = null;
		double[] b = null;

		// The knots are the inner control points between the two end ports, so n + 1 control
		// points give a curve of degree n. With no knots there is nothing to bend around, and the
		// straight path is used instead.
		int n = getKnotCount() + 1; // the order of the bezier curve
		float t = 0; // the bezier parameter

		if (n == 1) {
			normalPaint();
			return;
		}

		// Draw the edge between the two nodes
		for (int j = 0; j <= resolution; j++) {
			// End points: the vertices' ports closest to the first and the
			// last knot
			float[] vertex1 = new float[] {
					(float) node1.getClosestPort(
							getKnot(0).getGlobalBounds().getCenter2D().getX(),
							getKnot(0).getGlobalBounds().getCenter2D().getY())[0],
					(float) node1.getClosestPort(
							getKnot(0).getGlobalBounds().getCenter2D().getX(),
							getKnot(0).getGlobalBounds().getCenter2D().getY())[1] };
			// The end ports face the first and last knot, unlike normalPaint, which faces the
			// other vertex's center.
			float[] vertex2 = new float[] {
					(float) node2.getClosestPort(
							getKnot(getKnotCount() - 1).getGlobalBounds()
									.getCenter2D().getX(),
							getKnot(getKnotCount() - 1).getGlobalBounds()
									.getCenter2D().getY())[0],
					(float) node2.getClosestPort(
							getKnot(getKnotCount() - 1).getGlobalBounds()
									.getCenter2D().getX(),
							getKnot(getKnotCount() - 1).getGlobalBounds()
									.getCenter2D().getY())[1] };

			// Initialize locus points to first vertex
			float j_x = vertex1[0] * (float) Math.pow(1 - t, n);
			float j_y = vertex1[1] * (float) Math.pow(1 - t, n);

			// Add "weighted vertex information"
			// to successive locus point members
			for (int i = 1; i < n; i++) {
				// The Bernstein weight of knot i - 1 is C(n, i) (1 - t)^(n - i) t^i. With one knot
				// (n = 2) at t = 0.5, each end port weighs 0.25 and the knot 0.5. The curve
				// therefore passes halfway toward the knot rather than through it.
				j_x = (float) (j_x + (getKnot(i - 1).getGlobalBounds()
						.getCenter2D().getX())
						* (float) combNumber(n, i)
						* (float) Math.pow((1 - t), n - i) * (float) Math
							.pow(t, i));
				j_y = (float) (j_y + (getKnot(i - 1).getGlobalBounds()
						.getCenter2D().getY())
						* (float) combNumber(n, i)
						* (float) Math.pow((1 - t), n - i) * (float) Math
							.pow(t, i));
			}

			// Add final member, being second vertex
			j_x += vertex2[0] * (float) Math.pow(t, n);
			j_y += vertex2[1] * (float) Math.pow(t, n);

			// Draw that actual edge
			if (j == 0)
				this.moveTo(j_x, j_y);
			else
				this.lineTo(j_x, j_y);

			// Increment t and save a and b for the arrow
			t += (float) 1.0 / resolution;
			// With resolution 20 the path has 21 points spaced by t = 0.05. The arrow head is
			// aligned to the final chord between the last two points.
			if (j == resolution - 1)
				a = new double[] { j_x, j_y };
			if (j == resolution)
				b = new double[] { j_x, j_y };
		}

		// Calculate the arrow points using the last two points
		this.getArrow().calculatePoints(a, b);
	}

	/**
	 * Method to calculate the number of combinations possible
	 * of n with k
	 */
	private int combNumber(int n, int k) {
		// Callers must keep 0 < k < n. factorial returns 0 for 0, so k == 0 or k == n would divide
		// by zero. For example, combNumber(3, 1) = 6 / (2 * 1) = 3.
		return (int) (factorial(n) / (factorial(n - k) * factorial(k)));
	}

	/**
	 * Method to calculate a factorial of an integer, 0 for n <= 0
	 */
	private long factorial(int n) {
		// This returns 0, not 1, for 0, and combNumber relies on never passing it. The long result
		// is exact only up to 20!, so bezierPaint stays exact for at most 19 knots (n = 20).
		if (n <= 0)
			return 0;
		if (n < 2)
			return 1;

		long temp = 1;
		for (int i = 2; i <= n; i++) {
			temp *= i;
		}

		return temp;
	}
	
	//Add/del/get Knots methods
	public PNLEdge getPNLSelf() {
		return pnlSelf;
	}
	
	/**
	 * Method to add a knot to this edge
	 * @param knot
	 */
	public void addKnot(PNGUIKnot knot) {
		knot.setOwnerEdge(this);
		this.addChild(knot);
	}
	
	public void addKnots(ArrayList<PNGUIKnot> knots) {
		for(int i = 0; i < knots.size(); i++)
			knots.get(i).setOwnerEdge(this);
		
		for(int i = 0; i < knots.size(); i++)
			this.addChild(knots.get(i));
	}
	
	public void replaceKnots(ArrayList<PNGUIKnot> knots) {
		removeAllKnots();
		
		// A null list just leaves the edge with no knots.
		if(knots == null)
			return;
		
		addKnots(knots);
	}
	
	public void removeAllKnots() {
		// The loop runs backwards so that removing a child does not shift indices still to be
		// visited.
		for(int i = this.getChildrenCount() - 1; i >= 0; i--) {
			if(this.getChild(i) instanceof PNGUIKnot)
					this.removeChild(i);
		}
	}
	
	/**
	 * Method to get the number of knots on a PNGUIEdge
	 * @return int
	 */
	public int getKnotCount() {
		int count = 0;
		
		// Knots share the child list with the arrow and the texts, so other children are skipped.
		// Knot order is their order among the children.
		for(int i = 0; i < this.getChildrenCount(); i++)
			if(this.getChild(i) instanceof PNGUIKnot)
				count++;
		
		return count;
	}
	
	/**
	 * Method to return a knot with specified index
	 * @param index
	 */
	public PNGUIKnot getKnot(int index) {
		// index must be below getKnotCount(); otherwise the loop ends past the last child and
		// getChild fails.
		int count = 0;
		
		int i;
		for(i = 0; i < this.getChildrenCount(); i++)
			if(this.getChild(i) instanceof PNGUIKnot)
				if(count == index)
					break;
				else
					count++;
		
		return (PNGUIKnot) this.getChild(i);
	}
	
	/**
	 * Method to hide all knots on this node
	 */
	public void hideKnots() {
		for(int i = 0; i < this.getChildrenCount(); i++)
			if(this.getChild(i) instanceof PNGUIKnot) 
				((PNGUIKnot) this.getChild(i)).setVisible(false);
	}

	/**
	 * Method to show all knots on this node
	 */
	public void showKnots() {	
		for(int i = 0; i < this.getChildrenCount(); i++)
			if(this.getChild(i) instanceof PNGUIKnot) 
				((PNGUIKnot) this.getChild(i)).setVisible(true);
	}

	// Center
	/**
	 * Method to return the center of the edge
	 * @return double[]
	 */
	public double[] getCenter() {
		return new double[] { (node1.getGlobalBounds().getCenterX() + node2
				.getGlobalBounds().getCenterX()) / 2.0,
				(node1.getGlobalBounds().getCenterY() + node2.getGlobalBounds()
						.getCenterY()) / 2.0 };
	}

	/**
	 * Sets all PNGUIText (nodes which display text) to make them viewable
	 */
	public void showTexts() {
		// advText is left alone here; its visibility follows showAdvancedTexts and
		// hideAdvancedTexts.
		showTexts = true;

		//Set all text children's visible to true, except for advText
		for (int i = 0; i < this.getChildrenCount(); i++)
			if (this.getChild(i) instanceof PNGUIText && !this.getChild(i).equals(advText))
				this.getChild(i).setVisible(true);
	}

	/**
	 * Method to hide all PNGUIText (nodes which display text)
	 */
	public void hideTexts() {
		showTexts = false;

		// Set all text children's visible to false, except for advText
		for (int i = 0; i < this.getChildrenCount(); i++)
			if (this.getChild(i) instanceof PNGUIText && !this.getChild(i).equals(advText))
				this.getChild(i).setVisible(false);
	}

	/**
	 * Method to set the advanced text of this edge
	 * 
	 * @param text
	 */
	public void setAdvancedTexts(String text) {
		advText.setText(text);
		advText.repaint();
	}

	/**
	 * Method to show the advanced text on this edge
	 */
	public void showAdvancedTexts() {
		showAdvTexts = true;
		advText.setVisible(true);
	}

	/**
	 * Method to hide the advanced text on this edge
	 */
	public void hideAdvancedTexts() {
		showAdvTexts = false;
		advText.setVisible(false);
	}

	/**
	 * Method to set the main text of this edge to display information that is
	 * most important
	 * 
	 * @param text
	 */
	public void setBasicTexts(String text) {
		count.setText(text);
		count.repaint();
	}

	/**
	 * Method to return the currently stored weight (count) of this arc
	 */
	public int getCount() {
		if(count != null) {
			// The text must hold a plain integer; anything else, including empty text, makes
			// parseInt throw.
			return Integer.parseInt(count.getText());
		}
		return 0;
	}

	/**
	 * Method to set the weight (count) of this arc
	 * 
	 * @param i
	 */
	public void setCount(int i) {
		count.setText(i + "");
		count.repaint();
	}

	/**
	 * Method to set the position of the text of this edge
	 * 
	 * @param x
	 * @param y
	 */
	public void setCountPosition(float x, float y) {
		//Set the bounds of the main text
		count.setBounds(getCenter()[0] + x, getCenter()[1] + y, 100, 30);
		
		//Set bounds of advText
		advText.setBounds(getCenter()[0] + x, getCenter()[1] + y + 20, 100, 30);
	}
	
	/**
	 * This is the inverse of setCountPosition: the label's offset from the edge center, truncated
	 * to int.
	 */
	public int getCountPosX() {
		return (int) count.getGlobalBounds().getX() - (int) getCenter()[0];
	}
	
	public int getCountPosY() {
		return (int) count.getGlobalBounds().getY() - (int) getCenter()[1];
	}

	/**
	 * finds and returns the arrow of the edge, for use elsewhere
	 */
	private Arrow getArrow() {
		for (int i = 0; i < this.getChildrenCount(); i++)
			if (this.getChild(i) instanceof Arrow)
				return (Arrow) this.getChild(i);

		// The constructor adds an arrow, so this is null only if that child was removed.
		return null;
	}

	public PNGUIText getBasicText() {
		return count;
	}

	public PNGUIText getAdvancedText() {
		return advText;
	}
	
	/**
	 * Control the paint style of the edge
	 * @param b - True to set to bezier, false to set normal
	 */
	public void setBezierPaintStyle(boolean b) {
		isBezierPainted = b;
	}
	
	/**
	 * Returns the child with specified local position
	 * @param x
	 * @param y
	 */
	public PNode getChildByPos(float x, float y) {
				
		for(int i = 0; i < this.getChildrenCount(); i++) {
			// Returns the first child, in child order, whose full bounds strictly contain the
			// point.
			if(this.getChild(i).getFullBounds().getX() < x &&
					this.getChild(i).getFullBounds().getY() < y &&
					this.getChild(i).getFullBounds().getX() + this.getChild(i).getFullBounds().getWidth() > x &&
					this.getChild(i).getFullBounds().getY() + this.getChild(i).getFullBounds().getHeight() > y)
				return this.getChild(i);
		}
		
		return null;
	}
	
	/**
	 * Determines if this edge is at the specified local position
	 * @param x
	 * @param y
	 */
	public boolean isAtPos(float x, float y) {		
		//Try the cheapest tests first
		
		//Without knots, test the distance to the straight line
		if(pnlSelf.getKnots().size() == 0) {
			// The straight-line test runs only when the logical edge has no knots.
			double[] pointA = new double[] {node1.getClosestPort(
					node2.getGlobalBounds().getCenterX(),
					node2.getGlobalBounds().getCenterY())[0],
					node1.getClosestPort(
							node2.getGlobalBounds().getCenterX(),
							node2.getGlobalBounds().getCenterY())[1]};
			double[] pointB = new double[] {node2.getClosestPort(
					node1.getGlobalBounds().getCenterX(),
					node1.getGlobalBounds().getCenterY())[0],
					node2.getClosestPort(node1.getGlobalBounds().getCenterX(),
							node1.getGlobalBounds().getCenterY())[1]};

			// P counts as on the segment when both base angles of triangle ABP are acute, so its
			// foot lies between A and B, and its height PA * sin(alpha) is below 5. Example: A =
			// (0, 0), B = (10, 0), P = (3, 4) gives PA = 5, PB = sqrt(65), cos(alpha) = 0.6,
			// height 4, which is a hit.
			double lengthAB = Math.sqrt(Math.pow(pointB[0] - pointA[0], 2f) + Math.pow(pointB[1] - pointA[1], 2f));
			double lengthPA = Math.sqrt(Math.pow(x - pointA[0], 2f) + Math.pow(y - pointA[1], 2f));
			double lengthPB = Math.sqrt(Math.pow(x - pointB[0], 2f) + Math.pow(y - pointB[1], 2f));
			
			// Angles at A and B of the triangle ABP (law of cosines)
			double alpha = Math.acos((lengthPA*lengthPA + lengthAB*lengthAB - lengthPB*lengthPB)/(2*lengthPA*lengthAB));
			double beta = Math.acos((-lengthPA*lengthPA + lengthAB*lengthAB + lengthPB*lengthPB)/(2*lengthPB*lengthAB));
			
			// If P coincides with A or B, or A equals B, a zero length makes the quotient NaN.
			// Every comparison then fails, and the later tests decide.
			if(alpha < Math.PI/2 && beta < Math.PI/2) {
				float p_nol = (int) (lengthPA*Math.sin(alpha) * 1000)/1000.0f;
				//Maximum distance from the line that still counts as a hit
				if(p_nol < 5.0f)
					return true;
			}
		}
		
		//Test PNLEdge Knots
		for(int i = 0; i < pnlSelf.getKnots().size(); i++)
			if(pnlSelf.getKnots().get(i)[0] < x &&
					pnlSelf.getKnots().get(i)[1] < y &&
					pnlSelf.getKnots().get(i)[0] + 5 > x &&
					pnlSelf.getKnots().get(i)[1] + 5 > y)
				return true;
			
		//Test child nodes
		for(int i = 0; i < this.getChildrenCount(); i++) {
			// Strict inequalities are used, so a point lying exactly on a box's border misses.
			if(this.getChild(i).getX() < x &&
					this.getChild(i).getY() < y &&
					this.getChild(i).getX() + this.getChild(i).getFullBounds().getWidth() > x &&
					this.getChild(i).getY() + this.getChild(i).getFullBounds().getHeight() > y)
				return true;
		}
		
		//Test Path for a contained point
		if(this.getPath().contains(x, y))
			return true;
		
		return false;
	}
}
