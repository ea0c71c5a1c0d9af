/*
 * Checks the PN to B-AMN conversion end to end through its Swing front end. Small GPN and EvPN
 * nets are converted, shown in a BFrame and saved with its Save button, and both the shown text
 * and the saved file are compared with exact expected machines. convert drives each run: it
 * answers the file chooser with a timer and collects the text pane content and the written .mch
 * file, while find and assertFits walk the component tree. Further tests cover the option dialog,
 * operation naming and closing the module before any conversion.
 */
package pn;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextPane;
import javax.swing.Timer;
import javax.swing.text.Document;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pn.evpn.logic.PNLEdge;
import pn.evpn.logic.PNLPlace;
import pn.evpn.logic.PNLTransition;
import pn.logic.PNLPetriNet;
import pn.modules.PetriNetConverter;
import pn.modules.pn.IPetriNet;

public class BamnTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This comment line is expected at the top of every saved machine, and the shown text
     * comparisons start at MACHINE without it.
     */
    static final String HEAD = "/* This B-Machine was generated from PNTool2 by the PNtoBAMN plugin */\n\n";

    /** GPN: P0(2) -2-> T1 -> P1 */
    static IPetriNet gpn() {
        PNLPetriNet net = new PNLPetriNet("GPN");
        net.setName("gpn");
        pn.logic.PNLPlace p0 = new pn.logic.PNLPlace("P0"), p1 = new pn.logic.PNLPlace("P1");
        pn.logic.PNLTransition t = new pn.logic.PNLTransition("T1");
        p0.setTokens(2);
        net.addVertex(p0); net.addVertex(p1); net.addVertex(t);
        net.addEdge(new pn.logic.PNLEdge(p0, t, "E1", 2));
        net.addEdge(new pn.logic.PNLEdge(t, p1, "E2", 1));
        return PetriNetConverter.convert(net);
    }

    /** EvPN: P0(3), G (Pe guard P0<4), F (Pf function) -> T1 -> Buf (w=3); the last place is a Pf one */
    static IPetriNet evpn() {
        // Uses the evpn logic classes, whose places carry a type and a function expression over
        // other places of the net.
        pn.evpn.logic.PNLPetriNet net = new pn.evpn.logic.PNLPetriNet();
        net.setName("evpn");
        PNLPlace p0 = new PNLPlace("P0"), buf = new PNLPlace("Buf"), g = new PNLPlace("G"), f = new PNLPlace("F");
        PNLTransition t = new PNLTransition("T1");
        p0.setTokens(3);
        net.addVertex(p0); net.addVertex(buf); net.addVertex(g); net.addVertex(f); net.addVertex(t);
        g.setType(1);
        g.setFunction("P0<4", net);
        f.setType(2);
        f.setFunction("P0+1", net);
        net.addEdge(new PNLEdge(p0, t, "E1", 1));
        net.addEdge(new PNLEdge(g, t, "E2", 1));
        net.addEdge(new PNLEdge(f, t, "E3", 1));
        // The trailing 3 is expected to show up as Buf <= 3 in INVARIANT and as Buf < 3 in the
        // operation guard.
        net.addEdge(new PNLEdge(t, buf, "E4", 1, false, 3));
        return PetriNetConverter.convert(net);
    }

    /** Converts as ModuleImpl does, saves the .mch and returns {shown text, saved file} */
    String[] convert(IPetriNet net, boolean func, boolean deadlock) throws Exception {
        // The two flags match the SelectDialog options: func for DEFINITIONS and deadlock for the
        // deadlock-freedom invariant.
        BFrame frame = new BFrame(net, func, deadlock);
        assertFits(frame.getContentPane(), "Close");
        Document doc = find(frame.getContentPane(), JTextPane.class, null).getDocument();
        // The save target is named after the net, for example gpn.mch, inside the temporary folder
        // of the test.
        File mch = new File(tmp.getRoot(), net.getName() + ".mch");
        // Polls every 100 ms on the event thread for a showing window that holds a JFileChooser
        // and approves it with the target file, then stops itself so the chooser is answered only
        // once.
        Timer answer = new Timer(100, null);
        answer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class, null) : null;
                if (fc != null) {
                    answer.stop();
                    fc.setSelectedFile(mch);
                    fc.approveSelection();
                }
            }
        });
        // Started before the click, so the chooser opened by the Save click gets answered while
        // the click is still running.
        answer.start();
        find(frame.getContentPane(), AbstractButton.class, "Save").doClick();
        // Stopped again in case no chooser ever showed up, so the timer does not keep firing into
        // later tests.
        answer.stop();
        frame.dispose();
        // In the shown text, every run of whitespace, non-breaking spaces included, becomes one
        // space; the file keeps its layout but loses carriage returns, so line endings do not
        // matter.
        return new String[] {doc.getText(0, doc.getLength()).replaceAll("[\\s\\u00a0]+", " ").trim(),
            new String(Files.readAllBytes(mch.toPath())).replace("\r", "")};
    }

    /** The button shows its whole text */
    static void assertFits(Container c, String text) {
        // A button narrower than its preferred width would show its text cut short.
        AbstractButton b = find(c, AbstractButton.class, text);
        assertTrue(text, b.getWidth() >= b.getPreferredSize().width);
    }

    /**
     * Depth-first search that returns the first component of the given type; a non-null text casts
     * the component to AbstractButton and requires exactly that text, so text only works with
     * button types.
     */
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return type.cast(k);
            if (k instanceof Container && find((Container) k, type, text) != null)
                return find((Container) k, type, text);
        }
        return null;
    }

    @Test
    public void gpnToMachine() throws Exception {
        // P0 starts with 2 tokens and its arc has weight 2, so op_1 is guarded by P0 >= 2, takes 2
        // from P0 and adds 1 to P1.
        String[] plain = convert(gpn(), false, false);
        assertEquals("MACHINE gpn VARIABLES P0, P1 INVARIANT P0:NAT & P1:NAT INITIALISATION P0 := 2 || P1 := 0 "
            + "OPERATIONS op_1 = SELECT P0 >= 2 THEN P0 := P0 - 2 || P1 := P1 + 1 END END", plain[0]);
        String ops = "INITIALISATION\nP0 := 2 || P1 := 0\n\nOPERATIONS\nop_1 =\nSELECT P0 >= 2 THEN\n"
            + "P0 := P0 - 2 || P1 := P1 + 1\nEND\nEND\n";
        assertEquals(HEAD + "MACHINE gpn\n\nVARIABLES\nP0, P1\n\nINVARIANT\nP0:NAT  & P1:NAT \n\n" + ops, plain[1]);
        // With deadlock on, the invariant gains the enabling condition of the only transition, (P0
        // >= 2), and the saved invariant is spaced differently from the plain run.
        String[] dead = convert(gpn(), false, true);
        assertTrue(dead[0], dead[0].contains("INVARIANT P0:NAT & P1:NAT & ( (P0 >= 2) ) INITIALISATION"));
        assertEquals(HEAD + "MACHINE gpn\n\nVARIABLES\nP0, P1\n\nINVARIANT\nP0:NAT & P1:NAT &\n( (P0 >= 2) )\n\n" + ops, dead[1]);
    }

    @Test
    public void evpnWithPePfPlacesAsVariables() throws Exception {
        // Without func, the guard place G and the function place F are plain NAT variables; each
        // must hold a token and loses one when op_1 fires.
        String[] m = convert(evpn(), false, true);
        assertTrue(m[0], m[0].startsWith("MACHINE evpn VARIABLES P0, Buf, G, F INVARIANT P0:NAT & Buf:NAT & Buf <= 3& G:NAT & F:NAT & "
            + "( (P0 >= 1 & G >= 1 & F >= 1 & Buf < 3) ) INITIALISATION"));
        assertEquals(HEAD + "MACHINE evpn\n\nVARIABLES\nP0, Buf, G, F\n\nINVARIANT\n"
            + "P0:NAT & Buf:NAT  & Buf <= 3& G:NAT & F:NAT &\n( (P0 >= 1 & G >= 1 & F >= 1 & Buf < 3) )\n\n"
            + "INITIALISATION\nP0 := 3 || Buf := 0 || G := 0 || F := 0\n\nOPERATIONS\nop_1 =\n"
            + "SELECT P0 >= 1 & G >= 1 & F >= 1 & Buf < 3 THEN\nP0 := P0 - 1 || Buf := Buf + 1 || G := G - 1 || F := F - 1\nEND\nEND\n", m[1]);
    }

    @Test
    public void evpnWithDefinitions() throws Exception {
        // With func, G and F leave VARIABLES and become grd_1 and fnc_1 in DEFINITIONS; the guard
        // uses grd_1 directly and requires fnc_1 >= 1.
        String[] m = convert(evpn(), true, false);
        assertEquals("MACHINE evpn VARIABLES P0, Buf INVARIANT P0:NAT & Buf:NAT & Buf <= 3 DEFINITIONS grd_1 == P0<4; fnc_1 == P0+1 "
            + "INITIALISATION P0 := 3 || Buf := 0 OPERATIONS op_1 = SELECT P0 >= 1 & grd_1 & fnc_1 >= 1 & Buf < 3 THEN "
            + "P0 := P0 - 1 || Buf := Buf + 1 END END", m[0]);
        assertEquals(HEAD + "MACHINE evpn\n\nVARIABLES\nP0, Buf\n\nINVARIANT\nP0:NAT  & Buf:NAT  & Buf <= 3\n\n"
            + "DEFINITIONS\ngrd_1 == P0<4;\nfnc_1 == P0+1\n\nINITIALISATION\nP0 := 3 || Buf := 0\n\nOPERATIONS\nop_1 =\n"
            + "SELECT P0 >= 1 & grd_1 & fnc_1 >= 1 & Buf < 3 THEN\nP0 := P0 - 1 || Buf := Buf + 1\nEND\nEND\n", m[1]);
    }

    @Test
    public void selectDialogOptions() {
        SelectDialog d = new SelectDialog(null, false);
        assertTrue(d.canceled);
        assertFits(d.getContentPane(), "Cancel");
        // The func box is selected first to show that setGPNstuff clears it and does not just
        // disable it.
        find(d.getContentPane(), AbstractButton.class, "Create special B methods (DEFINITIONS) for each evaluable place").doClick();
        d.setGPNstuff();
        find(d.getContentPane(), AbstractButton.class, "OK").doClick();
        // OK copies both check boxes into the fields and clears canceled, so all three must be
        // false here.
        assertFalse(d.canceled || d.func || d.deadlock);
        d.dispose();
    }

    @Test
    public void operationNamedAfterTransitionName() throws Exception {
        PNLPetriNet net = new PNLPetriNet("GPN");
        net.setName("named");
        pn.logic.PNLTransition t = new pn.logic.PNLTransition("T1");
        // The expected operation name op_fire comes from the transition name Tfire and not from
        // the default numbering op_1; the net has no arcs.
        t.setName("Tfire");
        net.addVertex(new pn.logic.PNLPlace("P0"));
        net.addVertex(t);
        String[] m = convert(PetriNetConverter.convert(net), false, false);
        assertTrue(m[1], m[1].contains("OPERATIONS\nop_fire ="));
    }

    @Test
    public void closeBeforeAnyConversion() {
        // Passes as long as close does not throw when no conversion has run.
        new ModuleImpl().close();
    }
}
