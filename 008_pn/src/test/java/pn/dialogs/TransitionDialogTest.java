/*
 * Opens TransitionDialog on a TB transition and checks that the default function "1" is shown and
 * that OK stores the name and function text. Evaluated with no place operands, 2+1 yields the
 * output interval [3,3].
 */
package pn.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import pn.tb.logic.PNLPetriNet;
import pn.tb.logic.PNLTransition;

public class TransitionDialogTest {

    @Test
    public void okSetsNameAndTbFunction() {
        PNLPetriNet net = new PNLPetriNet();
        PNLTransition t = new PNLTransition("T0");
        net.addVertex(t);
        TransitionDialog d = new TransitionDialog(null, true, t, net);
        assertEquals("1", d.jTextField2.getText());
        d.jTextField1.setText("Sum");
        d.jTextField2.setText("2+1");
        d.jButton1.doClick();
        assertEquals("Sum", t.getName());
        assertEquals("2+1", t.getFunction());
        assertArrayEquals(new double[] {3, 3}, t.getOutputValue(), 0);
    }
}
