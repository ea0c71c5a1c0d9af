/*
 * Builds a GPN with two places, one transition, an arc weight and a knot, converts it, saves it
 * with CPNSaver and parses the XML back with DOM. It checks names, positions, the colour set,
 * markings, arc annotations, bend points and that ids are unique. The two helpers read the trimmed
 * text of the first matching descendant tag and the x,y of the first posattr.
 */
package pn.export;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pn.gui.PNGUIKnot;
import pn.logic.PNLEdge;
import pn.logic.PNLPetriNet;
import pn.logic.PNLPlace;
import pn.logic.PNLTransition;
import pn.modules.PetriNetConverter;

/** Exports a GPN with weights and a knot and reads the CPN Tools XML back. */
public class CPNSaverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesPlacesTransitionsAndArcs() throws Exception {
        PNLPetriNet net = new PNLPetriNet("GPN");
        // The non-ASCII character and the ampersand check that the net name comes through XML
        // escaping and encoding unchanged.
        net.setName("Sie\u0165 & co");
        // P1 gets 3 and P2 gets 0 as the third argument, and the expected initmark values below
        // are 3`() and empty.
        PNLPlace p1 = new PNLPlace(10, 20, 3);
        PNLPlace p2 = new PNLPlace(200, 20, 0);
        PNLTransition t = new PNLTransition(100, 20);
        p1.setId("p1");
        p1.setName("P1");
        p2.setId("p2");
        p2.setName("P2");
        t.setId("t1");
        t.setName("T1");
        net.addVertex(p1);
        net.addVertex(p2);
        net.addVertex(t);
        PNLEdge in = new PNLEdge(p1, t, "a1", 2);
        // The knot at (50,60) is expected back as the first arc's only bendpoint, with y negated
        // and no offset.
        in.addKnot(new PNGUIKnot(50, 60, in));
        net.addEdge(in);
        net.addEdge(new PNLEdge(t, p2, "a2", 1));
        File file = tmp.newFile("net.cpn");
        new CPNSaver(PetriNetConverter.convert(net)).save(file.getPath());

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Stops the parser from loading any DTD the saved file references, so parsing needs no
        // external file or network.
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = dbf.newDocumentBuilder().parse(file);
        assertEquals("Sie\u0165 & co", ((Element) doc.getElementsByTagName("pageattr").item(0)).getAttribute("name"));
        // text takes the first id element anywhere under the root, and that element is expected to
        // hold the UNIT colour set.
        assertEquals("UNIT", text(doc.getDocumentElement(), "id"));

        NodeList places = doc.getElementsByTagName("place");
        assertEquals(2, places.getLength());
        Element place = (Element) places.item(0);
        assertEquals("P1", text(place, "text"));
        // Expected vertex positions are x+15 and -(y+15): P1 at (10,20) gives 25,-35 and T1 at
        // (100,20) gives 115,-35.
        assertEquals("25.000000,-35.000000", pos(place));
        assertEquals("UNIT", text(place, "type"));
        // Markings and arc weights use the CPN Tools multiset form count`() over UNIT, and a place
        // with no tokens gets an empty initmark.
        assertEquals("3`()", text(place, "initmark"));
        assertEquals("", text((Element) places.item(1), "initmark"));
        Element trans = (Element) doc.getElementsByTagName("trans").item(0);
        assertEquals("T1", text(trans, "text"));
        assertEquals("115.000000,-35.000000", pos(trans));

        NodeList arcs = doc.getElementsByTagName("arc");
        assertEquals(2, arcs.getLength());
        Element arc = (Element) arcs.item(0);
        // Arcs are expected in the order they were added, with orientation telling which end the
        // arc starts from.
        assertEquals("PtoT", arc.getAttribute("orientation"));
        assertEquals(place.getAttribute("id"), ((Element) arc.getElementsByTagName("placeend").item(0)).getAttribute("idref"));
        assertEquals(trans.getAttribute("id"), ((Element) arc.getElementsByTagName("transend").item(0)).getAttribute("idref"));
        assertEquals("2`()", text(arc, "annot"));
        Element bend = (Element) arc.getElementsByTagName("bendpoint").item(0);
        assertEquals("50.000000,-60.000000", pos(bend));
        arc = (Element) arcs.item(1);
        assertEquals("TtoP", arc.getAttribute("orientation"));
        // The second arc had no knot, so it must have no bendpoint element.
        assertEquals(0, arc.getElementsByTagName("bendpoint").getLength());
        assertEquals("1`()", text(arc, "annot"));

        // Every non-empty id attribute in the document must be distinct, because a duplicate would
        // make the set smaller than the count.
        HashSet<String> ids = new HashSet<String>();
        NodeList all = doc.getElementsByTagName("*");
        int count = 0;
        for (int i = 0; i < all.getLength(); i++) {
            String id = ((Element) all.item(i)).getAttribute("id");
            if (!id.isEmpty()) {
                ids.add(id);
                count++;
            }
        }
        assertEquals(count, ids.size());
    }

    /**
     * If the tag is absent, item(0) is null and the call fails the test with a
     * NullPointerException.
     */
    private static String text(Element e, String tag) {
        return e.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private static String pos(Element e) {
        Element p = (Element) e.getElementsByTagName("posattr").item(0);
        return p.getAttribute("x") + "," + p.getAttribute("y");
    }
}
