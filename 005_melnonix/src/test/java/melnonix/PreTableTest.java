package melnonix;

import static org.junit.Assert.assertEquals;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

import pn.ModuleImpl;
import pn.logic.PNLEdge;
import pn.logic.PNLPetriNet;
import pn.logic.PNLPlace;
import pn.logic.PNLTransition;
import pn.modules.PetriNetConverter;

public class PreTableTest {

    /**
     * A fresh ModuleImpl holding only this net, so the table lists nothing else.
     */
    private PreTable table(PNLPetriNet net) {
        ModuleImpl m = new ModuleImpl();
        m.addPetriNet(PetriNetConverter.convert(net));
        return m.getPreTable();
    }

    @Test
    public void gpnTableHasWeightsAndZeroRowsLast() {
        PNLPetriNet net = new PNLPetriNet("GPN");
        PNLPlace p = new PNLPlace("P0");
        PNLTransition t = new PNLTransition("T0");
        net.addVertex(p);
        net.addVertex(t);
        net.addEdge(new PNLEdge(t, p, "E0", 3));
        net.addEdge(new PNLEdge(p, t, "E1", 2));
        // This mirrors the POST case: the weight-2 arc P0 -> T0 is listed first, then the zero
        // row.
        assertEquals("(P0, T0) = 2\n(P0, T0) = 0\n", table(net).toString());
    }

    @Test
    public void evpnTableHasFunctionAndFlagColumns() {
        pn.evpn.logic.PNLPetriNet net = new pn.evpn.logic.PNLPetriNet();
        pn.evpn.logic.PNLPlace p = new pn.evpn.logic.PNLPlace("P0");
        pn.evpn.logic.PNLTransition t = new pn.evpn.logic.PNLTransition("T0");
        net.addVertex(p);
        net.addVertex(t);
        net.addEdge(new pn.evpn.logic.PNLEdge(t, p, "E0", 3));
        net.addEdge(new pn.evpn.logic.PNLEdge(p, t, "E1", 2, true, 5));
        PreTable pt = table(net);
        // The d-flagged input arc comes first, then the zero row flagged w.
        assertEquals("(P0, 1, T0) = (2, d)\n(P0, 1, T0) = (0, w)\n", pt.toString());
        PreTableFrame f = new PreTableFrame(pt, "PRE table");
        // The table is reached through the content pane's first child, the scroll pane.
        JTable jt = (JTable) ((JScrollPane) f.getContentPane().getComponent(0)).getViewport().getView();
        assertEquals(5, jt.getColumnCount());
        assertEquals("1", jt.getValueAt(0, 1));
        assertEquals("w", jt.getValueAt(1, 4));
        f.dispose();
    }
}
