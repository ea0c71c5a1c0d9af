package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gui.descriptors.FinalResultsDescriptor;
import gui.descriptors.MwAutomatonDescriptor;
import gui.panels.FinalResultsPanel;
import gui.panels.MwAutomatonPanel;
import gui.panels.thrRunReach;
import gui.utils.CustomDecomposition;
import gui.utils.PleaseWaitScreen;
import gui.wizard.WizardPanelDescriptor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.Document;

import org.junit.Test;

import pn.ModuleImpl;
import pn.modules.IResponseListener;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.Impl.PetriNet;
import pn.modules.pn.Impl.Transition;

import telmelia.GraphicMw;
import telmelia.Loop;
import telmelia.MwAutomaton;
import telmelia.MwCreator;
import telmelia.TJuncSplitter;

/**
 * Drives the wizard's own classes to a verdict on a bounded and on an
 * unbounded net, with and without a decomposition.
 */
public class ReachabilityWizardTest {

    private final ModuleImpl module = new ModuleImpl();

    /** Nets the module added to the project. */
    private final ArrayList<IPetriNet> added = new ArrayList<IPetriNet>();

    {
        // Nets the module sends to the project are recorded; the other callbacks return null.
        module.addResponseListener(new IResponseListener() {
            public void respond(IPetriNet pn) {
                added.add(pn);
            }

            public ArrayList<IPetriNet> requestPetriNets() {
                return null;
            }

            public Image convertToImage(IPetriNet pn) {
                return null;
            }
        });
    }

    /** Net with the given marking; transition t takes one token from each place in pre[t], puts one in each in post[t]. */
    private static PetriNet net(int[] marking, int[][] pre, int[][] post) {
        PetriNet pn = new PetriNet();
        for (int i = 0; i < marking.length; i++) {
            pn.addPlace("P" + i, 0, 0, marking[i], "p" + i);
        }
        for (int t = 0; t < pre.length; t++) {
            Transition tr = pn.addTransition("T" + t, 0, 0, false, "t" + t);
            for (int p : pre[t]) {
                pn.addArc(pn.place[p], tr);
            }
            for (int p : post[t]) {
                pn.addArc(tr, pn.place[p]);
            }
        }
        // Arrays and pre/post are built here, before any creator uses the net.
        pn.compileArrays();
        pn.initprepost();
        return pn;
    }

    /** Cycles p0 -> t0 -> p1 -> t1 -> p0 and p2 -> t0 -> p3 -> t2 -> p2 joined in t0; p0+p1 = p2+p3 = 1. */
    private static PetriNet bounded() {
        // Firing t0 from (1,0,1,0) gives (0,1,0,1), and t1 then gives (1,0,0,1).
        return net(new int[]{1, 0, 1, 0}, new int[][]{{0, 2}, {1}, {3}}, new int[][]{{1, 3}, {0}, {2}});
    }

    /** t0 keeps the token in p0 and adds one to p1 and p2: reaches (1,k,k). */
    private static PetriNet unbounded() {
        return net(new int[]{1, 0, 0}, new int[][]{{0}}, new int[][]{{0, 1, 2}});
    }

    /**
     * Builds the Mw automata with thrRunReach for the MwAutomatonPanel, reads
     * its verdict and, where an omegalized state covers the vector, runs the
     * final results step.
     */
    private String verdict(PetriNet pn, ArrayList<PetriNet> subnets, int... x) throws Exception {
        // A new wizard and panel for each verdict, so no state carries over between calls.
        WizardStart w = new WizardStart(pn, module);
        MwAutomatonDescriptor mad = new MwAutomatonDescriptor(pn);
        w.registerWizardPanel(MwAutomatonDescriptor.IDENTIFIER, mad);
        MwAutomatonPanel p = (MwAutomatonPanel) mad.getPanelComponent();
        ArrayList<Integer> vector = new ArrayList<Integer>();
        for (int v : x) {
            vector.add(v);
        }
        p.setMad(mad);
        p.setMaxNumStates(1000);
        p.setSearchSpecificVector(true);
        p.setExaminedVector(vector);
        p.setPns(subnets);
        (subnets == null ? new thrRunReach(p, pn) : new thrRunReach(p, subnets)).run();
        // An empty task queued after those tasks, so when it returns the tab and console are
        // filled.
        SwingUtilities.invokeAndWait(() -> { });
        String text = textOf(p.getTabs().getComponentAt(0));
        // This text means the Mw step could not decide, so the final results step decides.
        if (text.contains("further analysis")) {
            for (MwAutomaton mw : w.getMws()) {
                mw.findSimpleLoops(); // the loop search step
            }
            // the last step itself: its wait screen closes when the computation ends
            w.setExaminedVector(vector);
            w.setDecomposedPetriNets(subnets);
            FinalResultsDescriptor frd = new FinalResultsDescriptor();
            w.registerWizardPanel(FinalResultsDescriptor.IDENTIFIER, frd);
            ((FinalResultsPanel) frd.getPanelComponent()).compute();
            text = textOf(frd.getPanelComponent());
        } else {
            // Otherwise the Mw step decided, and the wizard's next step is Finish.
            assertTrue(mad.getNextPanelDescriptor() == WizardPanelDescriptor.FINISH);
        }
        // Any other text is returned whole, so a failing assertion shows it.
        return text.contains("IS NOT REACHABLE") ? "NOT REACHABLE" : text.contains("IS REACHABLE") ? "REACHABLE" : text;
    }

    private static String textOf(Component c) throws Exception {
        // A text pane's text comes from its document; other containers join their children
        // depth-first.
        if (c instanceof JTextPane) {
            Document d = ((JTextPane) c).getDocument();
            return d.getText(0, d.getLength());
        }
        String s = "";
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                s += textOf(child);
            }
        }
        return s;
    }

    @Test(timeout = 60000) // a failing final step leaves its wait screen open
    public void boundedNet() throws Exception {
        // (1,0,0,1) follows t0 then t1; (1,1,0,0) breaks p0 + p1 = 1.
        assertEquals("REACHABLE", verdict(bounded(), null, 1, 0, 0, 1));
        assertEquals("NOT REACHABLE", verdict(bounded(), null, 1, 1, 0, 0));
    }

    @Test(timeout = 60000) // a failing final step leaves its wait screen open
    public void unboundedNet() throws Exception {
        // (1,2,2) is k = 2; (1,2,3) has p1 != p2; (0,2,2) loses the token t0 keeps in p0.
        assertEquals("REACHABLE", verdict(unbounded(), null, 1, 2, 2));
        assertEquals("NOT REACHABLE", verdict(unbounded(), null, 1, 2, 3));
        assertEquals("NOT REACHABLE", verdict(unbounded(), null, 0, 2, 2));
    }

    @Test(timeout = 60000) // a failing final step leaves its wait screen open
    public void boundedNetDecomposed() throws Exception {
        PetriNet pn = bounded();
        ArrayList<PetriNet> subnets = TJuncSplitter.structureDependantDecomposition(pn, false, 1);
        // The decomposition must give exactly two subnets for these verdicts.
        assertEquals(2, subnets.size());
        // (0,1,0,1) is the marking after a single t0.
        assertEquals("REACHABLE", verdict(pn, subnets, 0, 1, 0, 1));
        assertEquals("NOT REACHABLE", verdict(pn, subnets, 1, 1, 0, 0));
    }

    @Test(timeout = 60000) // a failing final step leaves its wait screen open
    public void unboundedNetDecomposed() throws Exception {
        PetriNet pn = unbounded();
        ArrayList<PetriNet> subnets = TJuncSplitter.markingDependantDecomposition(pn);
        assertEquals(2, subnets.size());
        assertEquals("REACHABLE", verdict(pn, subnets, 1, 2, 2));
        assertEquals("NOT REACHABLE", verdict(pn, subnets, 1, 2, 3));
    }

    @Test(timeout = 60000)
    public void omegaEnabledTransitionFiredLater() throws Exception {
        // t0 moves the token from p0 to p1, t1 keeps it in p0 and adds one to p2
        PetriNet pn = net(new int[]{1, 0, 0}, new int[][]{{0}, {0}}, new int[][]{{1}, {0, 2}});
        // (0,1,0) is reached by t0 alone, while t1 makes p2 unbounded.
        assertEquals("REACHABLE", verdict(pn, null, 0, 1, 0));
    }

    @Test
    public void synchronicFiringsWithMoreTransitionsThanPlaces() throws Exception {
        // t1 and the synchronic t2 both lead from (0,1) back to the root (1,0)
        PetriNet pn = net(new int[]{1, 0}, new int[][]{{0}, {1}, {1}}, new int[][]{{1}, {0}, {0}});
        pn.transition[2].setSynchronic(true);
        MwAutomaton mw = new MwCreator(pn, false, false, 1000).buildMw();
        assertEquals("[[0], [1]]", Arrays.deepToString(mw.getSynTransFiring(mw.getStates().get(1)).toArray()));
        assertEquals("[[0]]", Arrays.deepToString(mw.getSynTransFiring(mw.getRoot()).toArray()));
    }

    @Test
    public void systemWithoutUnknowns() {
        FinalResultsPanel frp = new FinalResultsPanel();
        // Zero unknowns: all-zero b is solvable, nonzero b is not, and a null result counts as
        // unsolved.
        assertTrue(frp.evaluateResutls(module.solveLES(new int[2][0], new int[]{0, 0}), false));
        assertFalse(frp.evaluateResutls(module.solveLES(new int[2][0], new int[]{0, 1}), false));
        assertFalse(frp.evaluateResutls(null, false));
    }

    @Test
    public void addMwAutomatonToProject() throws Exception {
        MwCreator c = new MwCreator(unbounded(), false, false, 1000);
        MwAutomaton mw = c.buildMw();
        GraphicMw g = c.getGraphicMw();
        // No loop list yields no net.
        assertNull(g.getPnFromMw(null));
        module.addPetriNetToProject(g.getPnFromMw(new ArrayList<Loop>()));
        assertEquals(1, added.size());
        // The added net has one place per Mw state.
        assertEquals(mw.getStates().size(), added.get(0).getPlaces().size());
        assertEquals("GPN", added.get(0).getType());
    }

    /** First component under c that matches. */
    private static Component find(Component c, Predicate<Component> p) {
        if (p.test(c)) {
            return c;
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            Component f = find(child, p);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static AbstractButton button(Component c, String text) {
        return (AbstractButton) find(c, b -> b instanceof AbstractButton && text.equals(((AbstractButton) b).getText()));
    }

    /**
     * Runs the whole wizard on pn. A timer puts every place in group 0 of a
     * custom decomposition and, whenever the wizard is ready (Next or Finish
     * enabled, no other dialog open), clicks the '|'-separated buttons and
     * boxes of the next step; it closes a wizard left open after the last.
     */
    private void runWizard(PetriNet pn, String... steps) throws Exception {
        WizardStart w = new WizardStart(pn, module);
        // A one-element array, so the timer lambda can advance it.
        int[] step = {0};
        // The timer fires on the event thread every 50 ms, even while a modal dialog blocks
        // w.start.
        Timer t = new Timer(50, e -> {
            boolean busy = false;
            for (Window win : Window.getWindows()) {
                if (win instanceof CustomDecomposition && win.isShowing()) {
                    JTable table = (JTable) find(win, c -> c instanceof JTable);
                    for (int i = 0; i < table.getRowCount(); i++) {
                        // Column 1 holds the group; each place is put in group 0.
                        table.setValueAt(0, i, 1);
                    }
                    button(win, "OK").doClick();
                }
                // Any other showing dialog (wait screen, decomposition, message) marks the wizard
                // busy.
                busy |= win instanceof JDialog && win != w.getDialog() && win.isShowing();
            }
            AbstractButton next = button(w.getDialog(), "Next >");
            if (busy || !w.getDialog().isShowing()) {
                return;
            } else if (step[0] == steps.length) {
                // All steps done: disposing the dialog lets w.start return.
                w.getDialog().dispose();
            } else if ((next != null ? next : button(w.getDialog(), "Finish")).isEnabled()) {
                for (String s : steps[step[0]++].split("\\|")) {
                    // Queued, so this tick ends before a click opens a modal screen that would
                    // block it.
                    SwingUtilities.invokeLater(button(w.getDialog(), s)::doClick); // a click may open a modal wait screen
                }
            }
        });
        t.start();
        // start shows the modal wizard and returns only once the timer disposes it.
        SwingUtilities.invokeAndWait(w::start);
        t.stop();
    }

    @Test(timeout = 60000) // a step that never gets ready leaves the wizard open
    public void addToProjectThroughWizard() throws Exception {
        boolean[] offEdt = {false}; // a tab changed off the event thread
        // Records any tab repaint requested off the event thread.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                offEdt[0] |= c instanceof JTabbedPane && !SwingUtilities.isEventDispatchThread();
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        // one sub-net ticked, Next; Back to the Mw screen (rebuilt tab), Mw ticked, Finish
        runWizard(bounded(), "Next >", "Custom decomposition (places are grouped by hand)|Next >",
                "Add Petri Net to project|Next >", "< Back", "Next >", "Add Mw Automaton to project|Finish");
        // One from the ticked subnet and one from the Mw automaton.
        assertEquals(2, added.size());
        // The default manager is restored before the assertion, so a failure leaves it reset.
        RepaintManager.setCurrentManager(null);
        assertFalse(offEdt[0]);
        // Mw ticked, Next; "Add all" ticked on the simple-loop screen, Cancel
        runWizard(unbounded(), "Next >", "Next >", "Add Mw Automaton to project|Next >", "Next >",
                "Add all Mw Automata to project|Cancel");
        assertEquals(3, added.size());
        for (IPetriNet n : added) {
            // A product above 0: every added net has places, transitions and arcs.
            assertTrue(n.getPlaces().size() * n.getTransitions().size() * n.getArcs().size() > 0);
        }
    }

    @Test(timeout = 10000)
    public void pleaseWaitScreenHiddenBeforeShown() throws Exception {
        final PleaseWaitScreen pws = new PleaseWaitScreen(null, true);
        // Hidden before the first show, so that show must be skipped.
        pws.setVisible(false);
        SwingUtilities.invokeAndWait(() -> pws.setVisible(true));
        assertFalse(pws.isVisible());
        for (int i = 0; i < 50; i++) { // the worker hides it while compute() shows it
            PleaseWaitScreen w = new PleaseWaitScreen(null, true);
            // The hide races the show; the loop repeats it, and a show that missed the hide would
            // block until timeout.
            new Thread(() -> w.setVisible(false)).start();
            w.setVisible(true);
            w.dispose();
        }
    }
}
