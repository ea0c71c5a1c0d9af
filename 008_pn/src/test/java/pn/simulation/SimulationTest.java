/*
 * Runs the TB and EvPN simulators on nets built in code, checks the expression grammar they use,
 * and records and replays a TB simulation through a live MainFrame. tbNet and evpnNet build a new
 * net on each call, so firings in one test never reach another. The GUI tests press SimPanel's
 * private buttons by reflection, while a Swing timer answers each dialog that appears: the file
 * chooser gets the temporary .pnsl file, the replay dialog runs a scripted list of its buttons,
 * and every other dialog gets a name and OK. The tests compare P1's tokens before and after
 * replay, read back the saved file, and expect only an error for a cut-off file.
 */
package pn.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.Timer;

import org.junit.Test;

import pn.MainFrame;
import pn.dialogs.SimulationDialog;
import pn.logic.IPNLVertex;
import pn.modules.PetriNetConverter;
import pn.tb.logic.PNLPlace;
import pn.tb.logic.PNLTransition;
import pn.tb.logic.TBToken;
import pn.util.translator.Grammar;

/** TB and EvPN simulation, recording to .pnsl and replay */
public class SimulationTest {

	/** TB net: P0 holds [1,1] and [5,5]; T0 = P0+1, T1 = P0+10 and T2 (default 1) move a token from P0 to P1 */
	private static pn.tb.logic.PNLPetriNet tbNet() {
		// T0, T1 and T2 each take one token from P0 and put one into P1; T0 and T1 compute the new
		// interval from P0's token, while T2 has no function set.
		pn.tb.logic.PNLPetriNet net = new pn.tb.logic.PNLPetriNet();
		PNLPlace p0 = new PNLPlace(0, 0), p1 = new PNLPlace(200, 0);
		PNLTransition t0 = new PNLTransition(100, 0), t1 = new PNLTransition(100, 100), t2 = new PNLTransition(100, 200);
		p0.setId("P0"); p1.setId("P1"); t0.setId("T0"); t1.setId("T1"); t2.setId("T2");
		// P0 starts with two tokens, the intervals [1,1] and [5,5], in that order.
		p0.addToken(1, 1);
		p0.addToken(5, 5);
		for (IPNLVertex v : new IPNLVertex[] { p0, p1, t0, t1, t2 })
			net.addVertex(v);
		net.addEdge(new pn.tb.logic.PNLEdge(p0, t0, "E0", 1));
		net.addEdge(new pn.tb.logic.PNLEdge(t0, p1, "E1", 1));
		net.addEdge(new pn.tb.logic.PNLEdge(p0, t1, "E2", 1));
		net.addEdge(new pn.tb.logic.PNLEdge(t1, p1, "E3", 1));
		net.addEdge(new pn.tb.logic.PNLEdge(p0, t2, "E4", 1));
		net.addEdge(new pn.tb.logic.PNLEdge(t2, p1, "E5", 1));
		// setFunction gets the net whose place ids, here P0, the expression names.
		t0.setFunction("P0+1", net);
		t1.setFunction("P0+10", net);
		return net;
	}

	private static TBToken token(pn.tb.logic.PNLPetriNet net, String place) {
		return ((PNLPlace) net.getVertexById(place)).getToken(0);
	}

	@Test
	public void simulatesTbWeak() {
		pn.tb.logic.PNLPetriNet net = tbNet();
		// Both flags are false here; the other tests use (true, false) for monotonous firing and
		// (true, true) for strong.
		pn.simulation.tb.Simulator sim = new pn.simulation.tb.Simulator(net, false, false);
		sim.fire((PNLTransition) net.getVertexById("T2")); // no function parsed: the constant 1
		// T2 fires with the constant 1, so P1's new token has the upper bound 1, and P0 has one
		// token left.
		assertEquals(1, token(net, "P1").getMaxValue());
		assertEquals(1, ((PNLPlace) net.getVertexById("P0")).getTokens());
		// Five steps are asked for, but every transition needs a token from P0, so one more firing
		// empties P0 and P1 ends with 2 tokens.
		sim.forward(5);
		assertEquals(0, ((PNLPlace) net.getVertexById("P0")).getTokens());
		assertEquals(2, ((PNLPlace) net.getVertexById("P1")).getTokens());
	}

	@Test
	public void simulatesTbMonotonous() {
		pn.tb.logic.PNLPetriNet net = tbNet();
		new pn.simulation.tb.Simulator(net, true, false).fire((PNLTransition) net.getVertexById("T0"));
		assertEquals(1, token(net, "P0").getMinValue()); // only [5,5] gives a result >= the newest token
		// T0 took [5,5] and put 5+1 = 6 into P1, so [1,1] is now P0's first token.
		assertEquals(6, token(net, "P1").getMinValue());
	}

	@Test(timeout = 10000)
	public void simulatesTbStrong() {
		pn.tb.logic.PNLPetriNet net = tbNet();
		pn.simulation.tb.Simulator sim = new pn.simulation.tb.Simulator(net, true, true);
		// later than T0 allows: nothing happens and no firing goes to the recording
		assertNull(sim.table.fire((PNLTransition) net.getVertexById("T1")));
		// The refused firing of T1 takes nothing, so P0 still has both tokens.
		assertEquals(2, ((PNLPlace) net.getVertexById("P0")).getTokens());
		sim.fire((PNLTransition) net.getVertexById("T0"));
		assertEquals(1, token(net, "P0").getMinValue());
		// T0 fires from [5,5] and gives [6,6] to P1, leaving [1,1] in P0.
		assertEquals(6, token(net, "P1").getMaxValue());
		// T0 puts its token back to P0 too: each Step fires T0, never the forbidden T1
		net = tbNet();
		net.addEdge(new pn.tb.logic.PNLEdge(net.getVertexById("T0"), net.getVertexById("P0"), "E6", 1));
		new pn.simulation.tb.Simulator(net, true, true).forward(5);
		// Each of the five steps fires T0, which adds one token to P1, so P1 ends with 5.
		assertEquals(5, ((PNLPlace) net.getVertexById("P1")).getTokens());
	}

	/** EvPN net: P0 (2) -> TB -> P1 (capacity w=1), P2 (2) -> TA -> P3, Pe place P4 = P2+P3 */
	private static pn.evpn.logic.PNLPetriNet evpnNet() {
		pn.evpn.logic.PNLPetriNet net = new pn.evpn.logic.PNLPetriNet();
		String[] ids = { "TA", "TB", "P0", "P1", "P2", "P3", "P4" };
		int[] tokens = { 0, 0, 2, 0, 2, 0, 2 };
		// The first two ids are transitions and the rest are places with the matching entry of
		// tokens; each vertex sits 50 pixels lower than the one before it.
		for (int i = 0; i < ids.length; i++) {
			IPNLVertex v = i < 2 ? new pn.evpn.logic.PNLTransition(100, 50 * i)
					: new pn.evpn.logic.PNLPlace(0, 50 * i, tokens[i]);
			v.setId(ids[i]);
			net.addVertex(v);
		}
		net.addEdge(new pn.evpn.logic.PNLEdge(net.getVertexById("P0"), net.getVertexById("TB"), "E0", 1));
		// The longer constructor gives arc E1 the extra arguments that set P1's capacity w = 1;
		// the other arcs use the short form.
		net.addEdge(new pn.evpn.logic.PNLEdge(net.getVertexById("TB"), net.getVertexById("P1"), "E1", 1, false, 1));
		net.addEdge(new pn.evpn.logic.PNLEdge(net.getVertexById("P2"), net.getVertexById("TA"), "E2", 1));
		net.addEdge(new pn.evpn.logic.PNLEdge(net.getVertexById("TA"), net.getVertexById("P3"), "E3", 1));
		pn.evpn.logic.PNLPlace p4 = (pn.evpn.logic.PNLPlace) net.getVertexById("P4");
		// Type 1 makes P4 a Pe place; its function reads "0" until P2+P3 is set.
		p4.setType(1);
		assertEquals("0", p4.getFunction());
		p4.setFunction("P2+P3", net);
		return net;
	}

	/**
	 * Token count through the shared IPNLPlace interface, so one helper serves both kinds of net.
	 */
	private static int tokens(pn.logic.PNLPetriNet net, String place) {
		return ((pn.logic.IPNLPlace) net.getVertexById(place)).getTokens();
	}

	@Test
	public void simulatesEvpn() {
		pn.evpn.logic.PNLPetriNet net = evpnNet();
		// Within five steps TB can fire only once because of w, while TA fires twice and moves
		// both of P2's tokens to P3; P4 as P2+P3 stays at 0+2 = 2.
		new pn.simulation.evpn.Simulator(net).forward(5);
		assertEquals(1, tokens(net, "P0")); // P1 holds at most w = 1
		assertEquals(1, tokens(net, "P1"));
		assertEquals(2, tokens(net, "P3"));
		assertEquals(2, tokens(net, "P4"));
	}

	@Test(timeout = 20000)
	public void evpnDArcSetInThePropertiesTableNeedsNoTokens() throws Exception {
		pn.evpn.logic.PNLPetriNet net = evpnNet();
		net.getEdgeById("E0").setProperty("Count", "5"); // the table hands strings
		net.getEdgeById("E0").setProperty("EvPN d", "true");
		new pn.simulation.evpn.Simulator(net).forward(5);
		// Even with Count 5 on E0 and only 2 tokens in P0, the d flag lets TB fire, and P1 still
		// stops at its capacity of 1.
		assertEquals(1, tokens(net, "P1"));
	}

	/** The first component of the type inside c; with a text, the button with that text */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		// Depth-first: each child is tested, then searched, before its next sibling. A text may be
		// given only when the type is a button class, because the match is cast to AbstractButton.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			T found = child instanceof Container ? find((Container) child, type, text) : null;
			if (found != null)
				return found;
		}
		// Null when nothing matches; callers that doClick on the result need the component to be
		// there.
		return null;
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * P1's tokens as [min,max] pairs in list order; an empty place gives the empty string.
	 */
	private static String tokensOfP1(MainFrame frame) {
		PNLPlace p1 = (PNLPlace) frame.getPetriNet().getVertexById("P1");
		String s = "";
		for (int i = 0; i < p1.getTokens(); i++)
			s += "[" + p1.getToken(i).getMinValue() + "," + p1.getToken(i).getMaxValue() + "]";
		return s;
	}

	/** Answers the dialogs: the file chooser with the file, the replay through replay, the others with name and OK (titles kept) */
	private static Timer answer(final File file, final String name, final List<String> titles, final Consumer<Window> replay) {
		// Every 100 ms the timer looks at each showing dialog on the event thread. A dialog
		// holding a file chooser gets the file and approval, and its title is not recorded; any
		// other dialog's title is recorded, and the replay dialog goes to replay, while the rest
		// get the name in their first text field, if they have one, and then OK. The caller must
		// stop the returned timer.
		Timer t = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing() || !(w instanceof JDialog))
					continue;
				JFileChooser fc = find(w, JFileChooser.class, null);
				if (fc != null) {
					fc.setSelectedFile(file);
					fc.approveSelection();
					continue;
				}
				titles.add(((JDialog) w).getTitle());
				if (w instanceof SimulationDialog) {
					replay.accept(w);
				} else {
					if (find(w, JTextField.class, null) != null)
						find(w, JTextField.class, null).setText(name);
					find(w, JButton.class, "OK").doClick();
				}
			}
		});
		t.start();
		return t;
	}

	@Test(timeout = 30000)
	public void recordsAndReplaysTbMonotonous() throws Exception {
		final MainFrame frame = new MainFrame();
		frame.addPetriNet(PetriNetConverter.convert(tbNet()), null);
		SimPanel simPanel = (SimPanel) field(frame, "simPanel");
		((JComboBox<?>) field(simPanel, "jComboBox1")).setSelectedIndex(2); // TB Weak monoton.
		// The same temporary file is given to the chooser both when the recording is saved and
		// when it is opened.
		final File file = File.createTempFile("sim", ".pnsl");
		file.deleteOnExit();
		final List<String> replayed = new ArrayList<String>();
		// the replay with Next, Next, Reset, Next, Next; the name of the recording is written escaped
		Timer t = answer(file, "run <1>", new ArrayList<String>(), w -> {
			// A null entry takes a snapshot of P1: once after two Next presses and again after
			// Reset and two more Next presses, so both snapshots should equal the recorded end
			// state.
			for (String b : new String[] { "Next", "Next", null, "Reset", "Next", "Next", null, "Close" })
				if (b == null)
					replayed.add(tokensOfP1(frame));
				else
					find(w, JButton.class, b).doClick();
		});
		((JToggleButton) field(simPanel, "jToggleButton1")).doClick();
		((JButton) field(simPanel, "jButton_startRecording")).doClick();
		// The simulator's fire is called directly, in place of a click, while recording is on.
		simPanel.getSimulator().fire((PNLTransition) frame.getPetriNet().getVertexById("T0")); // as a click on T0
		simPanel.getSimulator().fire((PNLTransition) frame.getPetriNet().getVertexById("T1"));
		// T0 maps [5,5] to [6,6], then T1 maps the remaining [1,1] to 1+10 = [11,11].
		assertEquals("[6,6][11,11]", tokensOfP1(frame));
		((JButton) field(simPanel, "jButton_stopRecording")).doClick();
		((JToggleButton) field(simPanel, "jToggleButton1")).doClick();
		// Switching simulation off brings the net back to where it started, with P1 empty.
		assertEquals("", tokensOfP1(frame));

		((JButton) field(simPanel, "jButton_openSimulation")).doClick();
		// The replay has finished by the time the open button returns, which the assertion below
		// relies on.
		t.stop();
		assertEquals(Arrays.asList("[6,6][11,11]", "[6,6][11,11]"), replayed);
	}

	@Test
	public void xorOfTwoOperands() {
		Grammar g = new Grammar(new pn.evpn.logic.PNLPetriNet());
		g.parse("1^0");
		// ^ works on truth values: 1^0 gives 1 and 1^1 gives 0.
		assertEquals(1, g.calculate(), 0);
		g.parse("1^1");
		assertEquals(0, g.calculate(), 0);
	}

	@Test(timeout = 30000)
	public void recordingSavedOnRestartAndOffDamagedFileNotReplayed() throws Exception {
		MainFrame frame = new MainFrame();
		frame.addPetriNet(PetriNetConverter.convert(tbNet()), null);
		SimPanel simPanel = (SimPanel) field(frame, "simPanel");
		File file = File.createTempFile("sim", ".pnsl");
		file.deleteOnExit();
		// A name with non-ASCII characters checks that the recording is written and read back as
		// UTF-8.
		String name = "\u017dlt\u00fd k\u00f4\u0148";
		List<String> titles = new ArrayList<String>();
		// A replay dialog is closed at once, and every other dialog gets this name and OK.
		Timer t = answer(file, name, titles, w -> find(w, JButton.class, "Close").doClick());
		((JToggleButton) field(simPanel, "jToggleButton1")).doClick();
		// recording T2, then Restart; recording T0, then Off: both save the recording as Stop does
		for (String tr : new String[] { "T2", "T0" }) {
			((JButton) field(simPanel, "jButton_startRecording")).doClick();
			simPanel.getSimulator().fire((PNLTransition) frame.getPetriNet().getVertexById(tr));
			((AbstractButton) field(simPanel, tr.equals("T2") ? "jButton1" : "jToggleButton1")).doClick();
			// The file is read right after the button press; the saved XML must name the
			// transition just fired and hold the recording's name as text.
			String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			assertTrue(saved, saved.contains("<transition id=\"" + tr + "\"/>") && saved.contains("<text>" + name + "</text>"));
		}
		// a cut off file: an error, no replay
		Files.write(file.toPath(), "<pnsl><simulation id=\"s\">".getBytes());
		// The titles are cleared so that only the dialogs raised by opening the damaged file are
		// counted: exactly one, titled Error!, and no replay dialog.
		titles.clear();
		((JButton) field(simPanel, "jButton_openSimulation")).doClick();
		t.stop();
		assertEquals(Arrays.asList("Error!"), titles);
		// A failed open leaves the simulation off.
		assertFalse(simPanel.isSimulating());
	}

	@Test
	public void evpnPlaceTypedWithoutFunctionIsChecked() {
		pn.evpn.logic.PNLPetriNet net = evpnNet();
		pn.evpn.logic.PNLPlace p5 = new pn.evpn.logic.PNLPlace(0, 400);
		p5.setId("P5");
		p5.setType(2); // Pf keeps the function "0" it was given
		net.addVertex(p5);
		new pn.simulation.evpn.Simulator(net).forward(1); // checks the Pe/Pf places after the step
		// P0 and P2 start with 2 tokens each, 4 in all; after one step the sum is 3, so exactly
		// one of TB and TA fired.
		assertEquals(3, tokens(net, "P0") + tokens(net, "P2"));
	}

	/** TB functions over the intervals of the tokens to fire, as a TB transition evaluates them */
	@Test
	public void tbFunctionIntervals() {
		pn.tb.logic.PNLPetriNet net = new pn.tb.logic.PNLPetriNet();
		int[][] tokens = { { 5, 7 }, { 1, 2 }, { 0, 12 }, { 20, 21 }, { 1, 10 } };
		// Each place Pi holds a single token that is also its token to fire, giving P0 [5,7], P1
		// [1,2], P2 [0,12], P3 [20,21] and P4 [1,10].
		for (int i = 0; i < tokens.length; i++) {
			PNLPlace p = new PNLPlace(0, 50 * i);
			p.setId("P" + i);
			p.addToken(tokens[i][0], tokens[i][1]);
			p.setTokenToFire(0);
			net.addVertex(p);
		}
		// The arithmetic cases follow interval bounds: P0-P1 = [5-2, 7-1] = [3,6] and P0/P1 =
		// [5/2, 7/1] = [2.5,7], while P1>P1 is false and gives [0,0]. The | and & cases fix which
		// intervals are kept and the order in which calculateIntervals returns them.
		String[][] cases = { { "P0-P1", "[3.0, 6.0]" }, { "P0/P1", "[2.5, 7.0]" }, { "P1>P1", "[0.0, 0.0]" },
				{ "(P2|P3)|P4", "[0.0, 12.0][20.0, 21.0]" }, { "(P3|P0)|P4", "[20.0, 21.0][1.0, 10.0]" },
				{ "(P1&P3)|P0", "[5.0, 7.0]" }, { "P2&(P4|P3)", "[1.0, 10.0]" } };
		for (String[] c : cases) {
			// Each case is parsed by its own Grammar over the same net.
			Grammar g = new Grammar(net);
			g.parse(c[0]);
			String s = "";
			for (double[] v : g.calculateIntervals())
				s += Arrays.toString(v);
			// The expression is the failure message; each interval is printed by Arrays.toString
			// of its two ends.
			assertEquals(c[0], c[1], s);
		}
	}
}
