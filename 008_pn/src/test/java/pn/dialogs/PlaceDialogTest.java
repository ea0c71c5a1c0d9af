/*
 * Builds PlaceDialog directly on GPN, EvPN and TB places without showing it, and drives its
 * widgets, which are reachable from within the package. The tests check that OK writes name and
 * marking while the second button discards the change, that an EvPN place given a type takes its
 * function, and that TB token intervals edited in the dialog reach the place on apply.
 */
package pn.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import pn.logic.PNLPetriNet;
import pn.logic.PNLPlace;

public class PlaceDialogTest {

    @Test
    public void okSetsNameAndMarkingOfGpnPlaceCancelDiscards() {
        PNLPetriNet net = new PNLPetriNet("GPN");
        PNLPlace p = new PNLPlace("P0");
        net.addVertex(p);
        PlaceDialog d = new PlaceDialog(null, true, p, net);
        d.jTextField1.setText("Input");
        d.jSpinner1.setValue(3);
        d.jButton1.doClick();
        assertEquals("Input", p.getName());
        // jButton1 writes the text field and the spinner to the place.
        assertEquals(3, p.getTokens());
        d = new PlaceDialog(null, true, p, net);
        d.jSpinner1.setValue(7);
        d.jButton2.doClick();
        // jButton2 closes without writing anything, so the 7 in the spinner is lost and the place
        // keeps 3.
        assertEquals(3, p.getTokens());
    }

    @Test
    public void evpnPlaceBecomesPeWithFunction() {
        pn.evpn.logic.PNLPetriNet net = new pn.evpn.logic.PNLPetriNet();
        pn.evpn.logic.PNLPlace p0 = new pn.evpn.logic.PNLPlace("P0");
        pn.evpn.logic.PNLPlace p1 = new pn.evpn.logic.PNLPlace("P1");
        net.addVertex(p0);
        net.addVertex(p1);
        p0.setTokens(2);
        PlaceDialog d = new PlaceDialog(null, true, p1, net);
        d.jComboBox1.setSelectedIndex(1);
        d.jTextField2.setText("P0+1");
        d.apply();
        assertEquals(1, p1.getType());
        assertEquals("P0+1", p1.getFunction());
        // Combo index 1 becomes type 1; the function P0+1 is evaluated against P0's 2 tokens,
        // giving 3.
        assertEquals(3, p1.getTokensByFunction());
    }

    @Test
    public void tbIntervalsAreAddedOrderedAndRemoved() {
        pn.tb.logic.PNLPetriNet net = new pn.tb.logic.PNLPetriNet();
        pn.tb.logic.PNLPlace p = new pn.tb.logic.PNLPlace("P0");
        net.addVertex(p);
        p.addToken(0, 1);
        PlaceDialog d = new PlaceDialog(null, true, p, net);
        d.jSpinner2.setValue(5);
        d.jSpinner3.setValue(2);
        // jButton4 adds the interval with jSpinner3 as minimum 2 and jSpinner2 as maximum 5.
        d.jButton4.doClick();
        d.jList1.setSelectedIndex(0);
        d.jButton5.doClick();
        d.apply();
        // The existing token [0,1] comes before [2,5], so removing list row 0 leaves only [2,5]
        // once apply writes the list back.
        assertEquals(1, p.getTokens());
        assertEquals(2, p.getToken(0).getMinValue());
        assertEquals(5, p.getToken(0).getMaxValue());
    }
}
