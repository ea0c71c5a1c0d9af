/*
 * Builds a GPN, an EvPN and a TB net, saves each with PNMLSaver in the Tina form and in the
 * standard form, and reads every file back with PNMLReader. roundTrips names each net, converts it
 * once and drives both saves, while describe and the props helpers decide which attributes the
 * comparison covers. A last test saves to /dev/full and expects save to report failure.
 */
package valbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import galvitra.pnml.PNMLReader;
import pn.gui.PNGUIKnot;
import pn.logic.IPNLVertex;
import pn.logic.PNLEdge;
import pn.logic.PNLPetriNet;
import pn.logic.PNLPlace;
import pn.logic.PNLTransition;
import pn.modules.PetriNetConverter;
import pn.modules.pn.IArc;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.IPlace;
import pn.modules.pn.ITransition;
import pn.modules.pn.IVertex;

/** Exports nets in Tina and standard PNML and reads them back as the PNML import module does. */
public class PNMLSaverTest {

    /**
     * JUnit creates this folder for each test and deletes it afterwards, and roundTrips takes a
     * new file from it for each saved form.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gpnComesBack() throws Exception {
        PNLPetriNet net = new PNLPetriNet("GPN");
        Properties props = new Properties();
        props.put("mwAutomaton", "<mwAutomaton><state id=\"s0\"/></mwAutomaton>\n");
        net.setProperties(props);
        // add gives each vertex its id and a name built from that id.
        IPNLVertex p = add(net, new PNLPlace(10, 20, 3), "p1");
        IPNLVertex t = add(net, new PNLTransition(100, 20), "t1");
        PNLEdge e = new PNLEdge(p, t, "a1", 2);
        // The knot puts a bend point into the arc's knot list, which describe prints through
        // deepToString.
        e.addKnot(new PNGUIKnot(50, 60, e));
        net.addEdge(e);
        net.addEdge(new PNLEdge(t, p, "a2", 1));
        for (IPetriNet back : roundTrips(net)) {
            // Each read-back net is checked only for the presence of the mwAutomaton property, not
            // for its text.
            assertNotNull(((Properties) back.getAdditionalData()).get("mwAutomaton"));
        }
    }

    @Test
    public void evpnComesBack() throws Exception {
        pn.evpn.logic.PNLPetriNet net = new pn.evpn.logic.PNLPetriNet();
        IPNLVertex p = add(net, new pn.evpn.logic.PNLPlace(10, 20, 2), "p1");
        pn.evpn.logic.PNLPlace pe = add(net, new pn.evpn.logic.PNLPlace(10, 90, 0), "p2");
        // p2 gets type 1 and an EvPN Pe property, and describe compares both.
        pe.setType(1);
        pe.setProperty("EvPN Pe", "p1<3");
        IPNLVertex t = add(net, new pn.evpn.logic.PNLTransition(100, 20), "t1");
        // describe compares the arc's EvPN d, EvPN w and EvPN Function entries, so whatever these
        // arguments set is checked after the round trip.
        pn.evpn.logic.PNLEdge e = new pn.evpn.logic.PNLEdge(p, t, "a1", 1, true, 3);
        e.setProperty("EvPN Function", "p2");
        net.addEdge(e);
        net.addEdge(new pn.evpn.logic.PNLEdge(t, pe, "a2", 2));
        roundTrips(net);
    }

    @Test
    public void tbComesBack() throws Exception {
        pn.tb.logic.PNLPetriNet net = new pn.tb.logic.PNLPetriNet();
        pn.tb.logic.PNLPlace p = add(net, new pn.tb.logic.PNLPlace(10, 20), "p1");
        // describe compares the TB Tokens entry of places, so both added tokens must survive both
        // forms.
        p.addToken(1, 4);
        p.addToken(2, 2);
        IPNLVertex p2 = add(net, new pn.tb.logic.PNLPlace(10, 90), "p2");
        pn.tb.logic.PNLTransition t = add(net, new pn.tb.logic.PNLTransition(100, 20), "t1");
        t.setProperty("TB Function", "p1+2");
        net.addEdge(new pn.tb.logic.PNLEdge(p, t, "a1", 1));
        net.addEdge(new pn.tb.logic.PNLEdge(t, p2, "a2", 1));
        roundTrips(net);
    }

    @Test
    public void failedWriteIsNoSuccess() throws Exception {
        PNLPetriNet net = new PNLPetriNet("GPN");
        add(net, new PNLPlace(10, 20, 3), "p1");
        // On Linux, writing to /dev/full fails for lack of space, so save must return false; an
        // exception would fail the test instead.
        assertFalse(new PNMLSaver("/dev/full", false).save(PetriNetConverter.convert(net)));
    }

    private static <V extends IPNLVertex> V add(PNLPetriNet net, V v, String id) {
        v.setId(id);
        // The name carries ť, & and <, so each round trip also covers non-ASCII text and
        // characters that XML must escape.
        v.setName(id.toUpperCase() + " \u0165&<");
        net.addVertex(v);
        return v;
    }

    /** Saves the net in both forms, reads each back and checks it holds the same net. */
    private ArrayList<IPetriNet> roundTrips(PNLPetriNet pnl) throws Exception {
        // The name and id are derived from the net type, so they differ per test and are part of
        // the compared description.
        pnl.setName("Sie\u0165 " + pnl.getType());
        pnl.setId("n" + pnl.getType());
        IPetriNet net = PetriNetConverter.convert(pnl);
        ArrayList<IPetriNet> backs = new ArrayList<IPetriNet>();
        // true writes the Tina form and false the standard one, each into its own temporary file.
        for (boolean tina : new boolean[] {true, false}) {
            String file = tmp.newFile().getPath();
            assertTrue(new PNMLSaver(file, tina).save(net));
            ArrayList<IPetriNet> nets = new PNMLReader(file).getPetriNets();
            // The file must hold exactly one net.
            assertEquals(1, nets.size());
            // The comparison goes through describe, so any attribute it does not print is not
            // checked.
            assertEquals(describe(net), describe(nets.get(0)));
            backs.add(nets.get(0));
        }
        return backs;
    }

    /**
     * Writes one line for the net, then one per place, transition and arc in the order the getters
     * return them, so that order is part of the comparison.
     */
    private static String describe(IPetriNet n) {
        String s = n.getName() + " " + n.getId() + " " + n.getType() + "\n";
        for (IPlace p : n.getPlaces()) {
            s += vertex(p) + p.getTokens() + " " + p.getType() + props(p, "EvPN Pe", "EvPN Pf", "TB Tokens") + "\n";
        }
        for (ITransition t : n.getTransitions()) {
            s += vertex(t) + props(t, "TB Function") + "\n";
        }
        for (IArc a : n.getArcs()) {
            s += a.getId() + " " + a.getStartingVertex().getId() + ">" + a.getEndingVertex().getId() + " " + a.getCount()
                    + " " + Arrays.deepToString(a.getKnots().toArray()) + props(a.getAdditionalData(), "EvPN d", "EvPN w", "EvPN Function") + "\n";
        }
        return s;
    }

    private static String vertex(IVertex v) {
        return v.getId() + " " + v.getName() + " " + v.getX() + "," + v.getY() + " " + v.getNameX() + "," + v.getNameY()
                + props(v, "Color") + " ";
    }

    private static String props(IVertex v, String... keys) {
        return props(v.getAdditionalData(), keys);
    }

    /** The given data (arcs of GPN and TB nets have none); no tokens, a false d flag and the default arc function count as absent. */
    private static String props(Object data, String... keys) {
        String s = "";
        // Data that is not a Properties object yields no keys, and the result is the empty string.
        for (String k : data instanceof Properties ? keys : new String[0]) {
            Object v = ((Properties) data).get(k);
            if (v instanceof ArrayList) {
                // An empty list counts as absent, and a nonempty one prints as its elements in
                // brackets.
                v = ((ArrayList<?>) v).isEmpty() ? null : Arrays.deepToString(((ArrayList<?>) v).toArray());
            }
            // Each kept key adds " key=value", for example " EvPN Pe=p1<3" for place p2 of the
            // EvPN net.
            if (v != null && !Boolean.FALSE.equals(v) && !(k.equals("EvPN Function") && v instanceof Integer)) {
                s += " " + k + "=" + v;
            }
        }
        return s;
    }
}
