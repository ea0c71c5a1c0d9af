package pn.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.piccolo.PNode;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Test;

import pn.Editor;
import pn.MainFrame;
import pn.logic.IPNLPlace;
import pn.logic.IPNLTransition;
import pn.logic.PNLEdge;
import pn.logic.PNLPetriNet;
import pn.modules.PetriNetConverter;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.impl.PetriNetImpl;
import pn.simulation.Simulator;

/** Drawing, moving, deleting and simulating a GPN in the editor canvas */
public class EditorTest {

	private MainFrame frame;
	private Editor editor;
	private PNGUIPanel panel;

	@Before
	public void setUp() {
		frame = new MainFrame(); // the window marks its selected editor edited
		frame.addPetriNet(new PetriNetImpl("n", "net0", "GPN"), null);
		editor = frame.getSelectedEditor();
		panel = editor.getPetriNet().getGrPetriNet();
		// Every coordinate used below lies inside this 400 x 300 area.
		panel.setBounds(0, 0, 400, 300);
	}

	/** Selects toolbar button i (0 place, 1 transition, 2 edge, 3 delete; -1 none) */
	private void mode(int button) {
		// The first four toolbar components must be the mode toggle buttons, in this order.
		for (int i = 0; i < 4; i++)
			((JToggleButton) editor.getToolBar().getComponent(i)).setSelected(i == button);
	}

	private MouseEvent mouse(int id, int x, int y) {
		// Only the dragged event carries the button-down mask, as in a real drag.
		return new MouseEvent(panel, id, 0, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
				x, y, 1, false, MouseEvent.BUTTON1);
	}

	/** Clicks on the canvas and paints it, as the event queue does between clicks */
	private void click(int x, int y) {
		editor.getPNGUICanvasClickHandler().mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, x, y));
		panel.getLayer().toImage();
	}

	/** Drags with the mouse through the canvas (Piccolo event handlers) */
	private void drag(double x, double y, int dx, int dy) {
		panel.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, (int) x, (int) y));
		panel.dispatchEvent(mouse(MouseEvent.MOUSE_DRAGGED, (int) x + dx, (int) y + dy));
		panel.dispatchEvent(mouse(MouseEvent.MOUSE_RELEASED, (int) x + dx, (int) y + dy));
	}

	private void key(int code) {
		for (KeyListener l : panel.getKeyListeners())
			l.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** P0 (50,50) -> T0 (200,50) through a knot at (120,150), T0 -> P1 (200,200) */
	private PNLPetriNet draw() {
		// In place mode each click adds a place: P0 at (50,50), then P1 at (200,200).
		mode(0); click(50, 50); click(200, 200);
		mode(1); click(200, 50);
		// In edge mode, a click on empty canvas between the source and the target adds a knot.
		mode(2); click(50, 50); click(120, 150); click(200, 50);
		click(200, 50); click(200, 200);
		mode(-1); click(350, 280);
		return editor.getPetriNet();
	}

	/** Answers Yes to the next confirmation box (once it has been shown for a tick) */
	private static void answerYes() {
		final Timer t = new Timer(100, null);
		final Object[] seen = new Object[1];
		t.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					// Panes are compared by identity with the one found on the previous tick; a
					// newly shown pane is only remembered.
					if (pane == seen[0]) {
						pane.setValue(JOptionPane.YES_OPTION);
						// The timer keeps running until a pane has been answered, so the test's
						// timeout bounds the wait.
						t.stop();
					}
					seen[0] = pane;
				}
		});
		t.start();
	}

	@Test
	public void drawsPlacesTransitionAndEdgesWithKnot() {
		PNLPetriNet net = draw();
		assertEquals(2, net.getPlaces().size());
		assertEquals(1, net.getTransitions().size());
		assertEquals(2, net.getEdges().size());
		PNLEdge e = net.getEdge(0);
		assertEquals("P0", e.getVertex1().getId());
		assertEquals("T0", e.getVertex2().getId());
		assertEquals(1, e.getKnots().size());
		assertEquals(120, e.getKnots().get(0)[0], 1);
		// the arrow head ends at the bottom port of T0 (200, 65)
		PNode arrow = null;
		for (int i = 0; i < e.getGrEdge().getChildrenCount(); i++)
			if (e.getGrEdge().getChild(i) instanceof Arrow)
				arrow = e.getGrEdge().getChild(i);
		assertEquals(65, arrow.getBounds().getMinY(), 1);
		assertEquals(200, arrow.getBounds().getMaxX(), 1);
		// a click on an edge selects it through its texts
		click(199, 120);
		assertEquals(net.getEdge(1).getGrEdge(), panel.getSelected().get(0).getParent());
		// the line of an edge is drawn even when its vertices are unselected before the first paint
		mode(1); click(320, 120);
		mode(2); click(320, 120);
		// This target click skips the repaint that click() does, so the edge is not painted before
		// its vertices are unselected.
		editor.getPNGUICanvasClickHandler().mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, 200, 200));
		panel.forceUnselectAll();
		panel.getLayer().toImage();
		assertFalse(net.getLastEdgeAdded().getGrEdge().getPathReference().getBounds2D().isEmpty());
		// the labels of a new vertex keep their drag handler
		assertEquals(1, net.getVertex(0).getGrVertex().getBasicText().getInputEventListeners().length);
	}

	@Test
	public void movesVertexLabelAndKnot() {
		PNLPetriNet net = draw();
		IPNLPlace p0 = net.getPlaces().get(0);
		drag(50, 50, 30, 20);
		assertEquals(65, p0.getX(), 0.5);
		assertEquals(55, p0.getY(), 0.5);

		PNGUIText label = p0.getGrPlace().getBasicText();
		int labelX = p0.getGrPlace().getNamePositionX();
		// The press lands 2 px inside the label's left edge, so it grabs the label rather than the
		// place. Only the name position moves.
		drag(label.getGlobalBounds().getX() + 2, label.getGlobalBounds().getCenterY(), 10, 10);
		assertEquals(labelX + 10, p0.getGrPlace().getNamePositionX());
		assertEquals(65, p0.getX(), 0.5);

		PNGUIKnot knot = net.getEdge(0).getGrEdge().getKnot(0);
		drag(knot.getIntX(), knot.getIntY(), 10, -10);
		// 120 + 10 and 150 - 10.
		assertEquals(130, knot.getIntX());
		assertEquals(140, knot.getIntY());
		// a knot of a selected edge (its knots are in the selection) follows the pointer exactly
		panel.forceSelectNode(net.getEdge(0).getGrEdge(), true);
		drag(knot.getIntX(), knot.getIntY(), 60, 0);
		// 130 + 60.
		assertEquals(190, knot.getIntX());
	}

	@Test
	public void selectsEdgeWithRubberband() {
		PNGUIEdge e0 = draw().getEdge(0).getGrEdge();
		// a marquee over the knot -> T0 part only, its top-left corner off the edge
		drag(150, 90, 25, 20);
		assertTrue(panel.getSelected().contains(e0.getKnot(0)));
		panel.forceUnselectAll();
		// a small one on the segment between the second and third path points
		PathIterator it = e0.getPathReference().getPathIterator(null);
		float[] a = new float[6], b = new float[6];
		it.next(); it.currentSegment(a); it.next(); it.currentSegment(b);
		// The 1 x 1 marquee starts 2 px up and left of the midpoint, so the midpoint itself lies
		// outside it.
		drag((a[0] + b[0]) / 2 - 2, (a[1] + b[1]) / 2 - 2, 1, 1);
		assertTrue(panel.getSelected().contains(e0.getKnot(0)));
	}

	@Test
	public void deletesWithDeleteKey() {
		PNLPetriNet net = draw();
		IPNLTransition t0 = net.getTransitions().get(0);
		panel.forceSelectNode(t0.getGrTransition(), true);
		key(KeyEvent.VK_DELETE);
		assertEquals(0, net.getTransitions().size());
		assertEquals(0, net.getEdges().size()); // the edges into and out of T0
		assertEquals(2, net.getPlaces().size());
		assertFalse(panel.getLayer().getChildrenReference().contains(t0.getGrTransition()));
		assertFalse(panel.isSelectedAnything());
	}

	@Test(timeout = 20000)
	public void deletesWithDeleteMode() {
		PNLPetriNet net = draw();
		// The flag is cleared first, so the check below shows that the deletion marked the editor
		// edited.
		frame.setEdited(false);
		mode(3);
		answerYes();
		PNGUIEdge e1 = net.getEdge(1).getGrEdge();
		double[] c = e1.getCenter(); // the straight edge T0 -> P1; pressing it selects its knots and texts
		// Pressed 2 px left of the centre.
		panel.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, (int) c[0] - 2, (int) c[1]));
		panel.dispatchEvent(mouse(MouseEvent.MOUSE_RELEASED, (int) c[0] - 2, (int) c[1]));
		assertEquals(1, net.getEdges().size());
		assertTrue(editor.isEdited());

		panel.forceSelectNode(net.getPlaces().get(0).getGrPlace(), true);
		// The first timer stopped after answering, so the second deletion needs a new one.
		answerYes();
		// The release goes straight to the click handler. Deleting P0 also removes its edge to T0,
		// which leaves no edges.
		editor.getPNGUICanvasClickHandler().mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 50, 50));
		assertEquals(1, net.getPlaces().size());
		assertEquals(0, net.getEdges().size());
	}

	@Test
	public void simulatesGpnAndRestarts() {
		PNLPetriNet net = draw();
		IPNLPlace p0 = net.getPlaces().get(0), p1 = net.getPlaces().get(1);
		p0.setTokens(7);
		// The backup is converted before the simulation changes any marking, so it holds P0 = 7.
		IPetriNet backup = PetriNetConverter.convert(net);
		Simulator sim = new Simulator(net);
		editor.startSimulation(sim);
		click(200, 50); // click-fire T0
		assertEquals(6, p0.getTokens());
		assertEquals(1, p1.getTokens());
		// After the clicked firing, 1 + 5 more steps move the other 6 tokens: P0 ends at 7 - 7 = 0
		// and P1 at 7.
		sim.forward(1);
		sim.forward(5);
		sim.forward(1); // nothing left to fire
		assertEquals(0, p0.getTokens());
		assertEquals(7, p1.getTokens());

		// restart: the backup is put back and a new simulator runs on it
		editor.stopSimulation();
		// setPetriNet swaps in a new net, so net and panel must be read again.
		editor.setPetriNet(backup);
		net = editor.getPetriNet();
		panel = net.getGrPetriNet();
		assertEquals(7, net.getPlaces().get(0).getTokens());
		editor.startSimulation(new Simulator(net));
		click(200, 50);
		assertEquals(6, net.getPlaces().get(0).getTokens());
		assertEquals(1, net.getPlaces().get(1).getTokens());
	}
}
