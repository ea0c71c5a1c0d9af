/*
 * Parses a PNML file into Petri net objects and accepts two layouts. In the layout with
 * toolspecific elements, each page of a net becomes its own net object; in the layout without
 * them, each net element becomes one. The constructor does all the work: it parses the XML, picks
 * the layout and calls readNet for each net or page. readNet reads places, then transitions, then
 * arcs, so that arcs can resolve their source and target ids with findVertex against vertices
 * already added. Net name, id and type are kept in fields shared between the constructor and
 * readNet, and the results are read afterwards through getPetriNets.
 */
package galvitra.pnml;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pn.modules.pn.IPetriNet;
import pn.modules.pn.IVertex;
import pn.modules.pn.impl.ArcImpl;
import pn.modules.pn.impl.PetriNetImpl;
import pn.modules.pn.impl.PlaceImpl;
import pn.modules.pn.impl.TransitionImpl;

public class PNMLReader {

    protected File file;
    protected Document doc;
    protected Element root; // DOM root element
    /**
     * Filled by readNet with one entry per net element or per page; reset() replaces it.
     */
    protected ArrayList<IPetriNet> petriNets;
    protected boolean isStandard;  //true when the document contains toolspecific elements
    /**
     * Current net name, id and type. In the toolspecific layout the constructor sets them once per
     * net, so every page of that net shares them; otherwise readNet sets them from each net
     * element.
     */
    private String netName, netID, netType;

    /**
     * Throws before parsing if the path does not exist. Any parse or read error is printed and
     * rethrown, including a missing position on a place or transition, so a partly read file
     * yields no reader.
     */
    public PNMLReader(String path) throws Exception {
        file = new File(path);
        if (!file.exists()) {
            throw new Exception("File not found!");
        }
        // Starts with an empty result list.
        reset();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // external entities and DTDs are not loaded
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            doc.getDocumentElement().normalize();
            // Only the first pnml element is used, and the nets are looked up below it.
            Node main = doc.getElementsByTagName("pnml").item(0);
            // Toolspecific elements anywhere in the document select the page-based layout for
            // every net in the file.
            if (doc.getElementsByTagName("toolspecific").getLength() > 0) {  //PNML version
                isStandard = true;
            } else {
                isStandard = false;
            }
            // getElementsByTagName searches all descendants, so nested net elements are included
            // as well.
            NodeList nodeLst = ((Element) main).getElementsByTagName("net");
            if (isStandard) {
                for (int i = 0; i < nodeLst.getLength(); i++) {
                    Element net = (Element) nodeLst.item(i);
                    // The net name is the content of the first text element anywhere inside the
                    // net, and the type is the content of the first type element.
                    netName = net.getElementsByTagName("text").item(0).getTextContent();
                    netID = net.getAttribute("id");
                    netType = net.getElementsByTagName("type").item(0).getTextContent();
                    // Each page becomes a separate net object carrying the same name, id and type.
                    NodeList nodeLst2 = net.getElementsByTagName("page");
                    for (int j = 0; j < nodeLst2.getLength(); j++) {
                        readNet(nodeLst2.item(j));
                    }
                }
            } else {
                for (int i = 0; i < nodeLst.getLength(); i++) {
                    readNet(nodeLst.item(i));
                }
            }

        } catch (Exception e) {
            System.out.println("error onCreatePNMLReader: " + e.toString());
            throw e;
        }

    }

    /**
     * Replaces the list rather than clearing it, so a list already returned by getPetriNets keeps
     * its contents.
     */
    public void reset() {
        petriNets = new ArrayList<IPetriNet>();
    }

    /**
     * Returns the field itself, not a copy.
     */
    public ArrayList<IPetriNet> getPetriNets() {
        return petriNets;
    }

    /**
     * Builds one net from a net or page element and ignores non-element nodes. Places and
     * transitions are read before arcs because readArc resolves ids only against vertices already
     * added to pn.
     */
    private void readNet(Node node) {

        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element) node;

            if (!isStandard) {  //tina document version
                // In the Tina layout the name comes from the first text element of the first name
                // element, and the type comes from an attribute.
                netName = ((Element) element.getElementsByTagName("name").item(0)).getElementsByTagName("text").item(0).getTextContent();
                netID = element.getAttribute("id");
                netType = element.getAttribute("type");
            }
            PetriNetImpl pn = new PetriNetImpl(netName, netID, netType);

            //read places
            NodeList nodes = element.getElementsByTagName("place");
            for (int i = 0; i < nodes.getLength(); i++) {
                readPlace(nodes.item(i), pn);
            }

            //read transitions
            nodes = element.getElementsByTagName("transition");
            for (int i = 0; i < nodes.getLength(); i++) {
                readTransition(nodes.item(i), pn);
            }

            //read arcs
            nodes = element.getElementsByTagName("arc");
            for (int i = 0; i < nodes.getLength(); i++) {
                readArc(nodes.item(i), pn);
            }

            // The first mwAutomaton element is kept as a DOM element under that key. The net gets
            // a Properties object even when it is empty.
            Properties p = new Properties();
            nodes = element.getElementsByTagName("mwAutomaton");
            if (nodes.getLength() > 0) {
                Element e = (Element) nodes.item(0);
                p.put("mwAutomaton", e);
            }
            pn.setAdditionalData(p);
            petriNets.add(pn);
        }
    }

    /**
     * Reads a place. Name, marking, label offset and color are optional and fall back to an empty
     * name, zero tokens, a label at 0,0 and white. The position is required, and its absence
     * throws out of the constructor.
     */
    private void readPlace(Node node, PetriNetImpl pn) {
        Element element;

        if (node.getNodeType() == Node.ELEMENT_NODE) {
            element = (Element) node;
            String id = element.getAttribute("id");
            String name = "";
            double namex = 0, namey = 0;
            String color = "rgb(255,255,255);";
            try {
                name = ((Element) element.getElementsByTagName("name").item(0)).getElementsByTagName("text").item(0).getTextContent();
            } catch (Exception ex) {
            }
            int imarking = 0;
            try {
                imarking = Integer.valueOf(((Element) element.getElementsByTagName("initialMarking").item(0)).getElementsByTagName("text").item(0).getTextContent().trim());
            } catch (Exception ex) {
            }
            double x = Double.valueOf(((Element) element.getElementsByTagName("position").item(0)).getAttributes().getNamedItem("x").getTextContent());
            double y = Double.valueOf(((Element) element.getElementsByTagName("position").item(0)).getAttributes().getNamedItem("y").getTextContent());
            try {
                // The label position is the place position plus the name offset. If the offset is
                // missing, both coordinates stay 0 rather than taking the place position.
                namex = x + Double.valueOf(((Element) ((Element) element.getElementsByTagName("name").item(0)).getElementsByTagName("graphics").item(0)).getElementsByTagName("offset").item(0).getAttributes().getNamedItem("x").getNodeValue());
                namey = y + Double.valueOf(((Element) ((Element) element.getElementsByTagName("name").item(0)).getElementsByTagName("graphics").item(0)).getElementsByTagName("offset").item(0).getAttributes().getNamedItem("y").getNodeValue());
            } catch (Exception ex) {
            }
            try {
                color = ((Element) element.getElementsByTagName("fill").item(0)).getAttributes().getNamedItem("color").getTextContent();
            } catch (Exception ex) {
            }
            Properties props = new Properties();
            try {
                // Splitting "rgb(10, 20, 30)" on the rgb prefix, the commas and the closing
                // parenthesis gives an empty first token followed by 10, 20 and 30, hence indexes
                // 1 to 3. These pack as (10<<16)+(20<<8)+30 = 660510. The default string gives 255
                // three times, which is white. Any other color format fails and leaves no Color
                // entry.
                Pattern pattern = Pattern.compile("(\\s*rgb\\s*\\(\\s*)|(\\s*[,]\\s*)|[\\s*)\\s*]");
                String[] rgb = pattern.split(color);
                int r = Integer.valueOf(rgb[1]);
                int g = Integer.valueOf(rgb[2]);
                int b = Integer.valueOf(rgb[3]);
                props.put("Color", new java.awt.Color((r << 16) + (g << 8) + b));
            } catch (Exception ex) {
            }

            PlaceImpl p = new PlaceImpl(id, name, namex, namey, x, y, imarking);

            String type = null;
            // EvPN data is read only when the net type is EvPN and an evpnPlace exists. For pf and
            // pe places, the text of the first exp element is also stored.
            if (pn.getType().equals("EvPN") && (element.getElementsByTagName("evpnPlace").item(0) != null)) {
                      //EvPN data
                type = ((((Element) element.getElementsByTagName("evpnPlace").item(0)).getAttributes().getNamedItem("type")).getNodeValue());
                p.setType(type);
                if (type.equals("pf")) {
                    props.put("EvPN Pf", ((Element) element.getElementsByTagName("evpnPlace").item(0)).getElementsByTagName("exp").item(0).getTextContent());
                }
                if (type.equals("pe")) {
                    props.put("EvPN Pe", ((Element) element.getElementsByTagName("evpnPlace").item(0)).getElementsByTagName("exp").item(0).getTextContent());
                }
            }
            // For TB nets with a tbPlace, every token element inside the place gives a min and max
            // pair, stored as doubles in document order.
            if (pn.getType().equals("TB") && (element.getElementsByTagName("tbPlace").getLength() > 0)) { //TB data
                NodeList ns = element.getElementsByTagName("token");
                ArrayList<double[]> tokens = new ArrayList<double[]>();
                for (int i = 0; i < ns.getLength(); i++) {
                    int min = Integer.valueOf(ns.item(i).getAttributes().getNamedItem("minValue").getTextContent());
                    int max = Integer.valueOf(ns.item(i).getAttributes().getNamedItem("maxValue").getTextContent());
                    tokens.add(new double[]{min, max});
                }
                props.put("TB Tokens", tokens);
            }
            p.setAdditionalData(props);
            pn.addPlace(p);
        }
    }

    /**
     * Follows the same reading rules as readPlace, without marking, EvPN data or tokens.
     */
    private void readTransition(Node node, PetriNetImpl pn) {
        Element element;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            element = (Element) node;
            String id = element.getAttribute("id");
            String name = "";
            double namex = 0, namey = 0;
            String color = "rgb(255,255,255);";
            try {
                name = ((Element) element.getElementsByTagName("name").item(0)).getElementsByTagName("text").item(0).getTextContent();
            } catch (Exception ex) {
            }
            double x = Double.valueOf(((Element) element.getElementsByTagName("position").item(0)).getAttributes().getNamedItem("x").getTextContent());
            double y = Double.valueOf(((Element) element.getElementsByTagName("position").item(0)).getAttributes().getNamedItem("y").getTextContent());
            try {
                namex = x + Double.valueOf(((Element) ((Element) element.getElementsByTagName("name").item(0)).getElementsByTagName("graphics").item(0)).getElementsByTagName("offset").item(0).getAttributes().getNamedItem("x").getNodeValue());
                namey = y + Double.valueOf(((Element) ((Element) element.getElementsByTagName("name").item(0)).getElementsByTagName("graphics").item(0)).getElementsByTagName("offset").item(0).getAttributes().getNamedItem("y").getNodeValue());
            } catch (Exception ex) {
            }
            try {
                color = ((Element) element.getElementsByTagName("fill").item(0)).getAttributes().getNamedItem("color").getTextContent();
            } catch (Exception ex) {
            }
            Properties props = new Properties();
            try {
                Pattern pattern = Pattern.compile("(\\s*rgb\\s*\\(\\s*)|(\\s*[,]\\s*)|[\\s*)\\s*]");
                String[] rgb = pattern.split(color);
                int r = Integer.valueOf(rgb[1]);
                int g = Integer.valueOf(rgb[2]);
                int b = Integer.valueOf(rgb[3]);
                props.put("Color", new java.awt.Color((r << 16) + (g << 8) + b));
            } catch (Exception ex) {
            }
            TransitionImpl t = new TransitionImpl(id, name, namex, namey, x, y);

            // A TB transition stores the text of its first tbFunction element.
            if (pn.getType().equals("TB") && (element.getElementsByTagName("tbTransition").getLength() > 0)) { //TB data
                NodeList ns = element.getElementsByTagName("tbFunction");
                if (ns.getLength() > 0) {
                    props.put("TB Function", ns.item(0).getTextContent());
                }
            }
            t.setAdditionalData(props);

            pn.addTransition(t);
        }

    }

    /**
     * Reads an arc, which is added only if both its source and target ids match an existing place
     * or transition. Otherwise a message is printed and the arc is dropped, while the net itself
     * is still kept.
     */
    private void readArc(Node node, PetriNetImpl pn) {
        Element element;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            element = (Element) node;
            String id = element.getAttribute("id");
            String source = element.getAttribute("source");
            String target = element.getAttribute("target");

             //arc count
            int count = 1, countx = 0, county = 0;
            try {
                count = Integer.valueOf(((Element) element.getElementsByTagName("inscription").item(0)).getElementsByTagName("text").item(0).getTextContent().trim());
                countx = Integer.valueOf(((Element) ((Element) element.getElementsByTagName("inscription").item(0)).getElementsByTagName("graphics").item(0)).getElementsByTagName("offset").item(0).getAttributes().getNamedItem("x").getTextContent());
                county = Integer.valueOf(((Element) ((Element) element.getElementsByTagName("inscription").item(0)).getElementsByTagName("graphics").item(0)).getElementsByTagName("offset").item(0).getAttributes().getNamedItem("y").getTextContent());
            } catch (Exception ex) {
            }
                  //arc knots
            NodeList ns = element.getElementsByTagName("position");
            // Every position element below the arc becomes a bend point, in document order.
            ArrayList<double[]> knots = new ArrayList<double[]>();
            for (int i = 0; i < ns.getLength(); i++) {
                double x = Double.valueOf(ns.item(i).getAttributes().getNamedItem("x").getTextContent());
                double y = Double.valueOf(ns.item(i).getAttributes().getNamedItem("y").getTextContent());
                knots.add(new double[]{x, y});
            }

            //EvPN arc data
            Properties p = new Properties();
            // Each evpnArc type adds its own entry: d marks the arc, omega sets w to -1 and c sets
            // w to the capacity. A later evpnArc with omega or c overwrites an earlier w. relPlace
            // is searched across the whole arc, so its first occurrence is the one stored.
            for (int k = 0; k < element.getElementsByTagName("evpnArc").getLength(); k++) {
                String type = (((Element) element.getElementsByTagName("evpnArc").item(k)).getAttributes().getNamedItem("type")).getTextContent();
                if (type.equals("d")) {
                    p.put("EvPN d", true);
                }
                if (type.equals("omega")) {
                    p.put("EvPN w", -1);
                }
                if (type.equals("c")) {
                    p.put("EvPN w", Integer.valueOf((((Element) element.getElementsByTagName("evpnArc").item(k)).getElementsByTagName("capacity").item(0)).getTextContent()));
                }
                NodeList nodes = element.getElementsByTagName("relPlace");
                if (nodes.getLength() > 0) {
                    Element relPlace = (Element) nodes.item(0);
                    p.put("EvPN Function", relPlace.getTextContent());
                }
            }

            //find vertices
            IVertex v1 = findVertex(source, pn);
            if (v1 == null) {
                System.out.println("error onImportPetriNet: cannot find vertex with id " + source);
                return;
            }
            IVertex v2 = findVertex(target, pn);
            if (v2 == null) {
                System.out.println("error onImportPetriNet: cannot find vertex with id " + target);
                return;
            }
            ArcImpl a = new ArcImpl(knots, v1, v2, id, count, countx, county);
            a.setAdditionalData(p);
            pn.addArc(a);
        }
    }

    /**
     * Searches places first, then transitions, one by one. An id used by both resolves to the
     * place, and an unknown id gives null.
     */
    private IVertex findVertex(String id, PetriNetImpl pn) {
        for (int i = 0; i < pn.getPlaces().size(); i++) {
            if (pn.getPlaces().get(i).getId().equals(id)) {
                return pn.getPlaces().get(i);
            }
        }
        for (int i = 0; i < pn.getTransitions().size(); i++) {
            if (pn.getTransitions().get(i).getId().equals(id)) {
                return pn.getTransitions().get(i);
            }
        }
        return null;
    }
}
