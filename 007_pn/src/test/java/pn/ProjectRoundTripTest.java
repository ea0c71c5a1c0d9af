/*
 * Checks that nets written as PNML through a project or through a ModuleImpl come back unchanged.
 * Each test builds nets in memory: a GPN converted from the editor's model, and an EvPN and a TB
 * made directly with additional data. It writes them with Project.save or ModuleImpl.open, reads
 * them back with Project.open or PNMLReader, and compares the two sides by the text that describe
 * produces. describe, vertex and data flatten ids, names, types, positions, markings, arc weights,
 * knots and additional data into one string. data leaves out false flags and integer EvPN
 * functions, so a net whose reader drops those defaults still matches. Other project files and a
 * net file cut short are tested too.
 */
package pn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import galvitra.pnml.PNMLReader;
import pn.gui.PNGUIKnot;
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
import pn.modules.pn.impl.ArcImpl;
import pn.modules.pn.impl.PetriNetImpl;
import pn.modules.pn.impl.PlaceImpl;
import pn.modules.pn.impl.TransitionImpl;
import pn.project.OtherFile;
import pn.project.Project;

/** Project save (007 PNML Saver) and reopen (PNMLReader) keep the nets. */
public class ProjectRoundTripTest {

    /**
     * TemporaryFolder gives each test a fresh directory, and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesAndReopensProject() throws Exception {
        // The ModuleImpl is the project's saving module, passed the way MainFrame passes the "PNML
        // Saver" module.
        Project p = new Project("Demo", tmp.newFolder("demo").getPath(), new ModuleImpl());
        p.addPetriNet(gpn());
        p.addPetriNet(evpn());
        p.addPetriNet(tb());
        p.save();
        // The rename comes after the full save, and only saveTxt runs after it. The reopened third
        // net matches by describe, which includes the name, only if that one call records "TB
        // renamed".
        p.renamePetriNet(p.getPetriNet(2), "TB renamed");
        p.getProjectSaver().saveTxt(p.getPetriNet(2));
        Project q = Project.open(new File(p.getProjFileName()), new ModuleImpl());
        // A project's toString gives its name, so this checks that the name survived the reopen.
        assertEquals("Demo", q.toString());
        assertEquals(3, q.getPetriNetsCount());
        for (int i = 0; i < 3; i++) {
            // Nets are compared by index, so the reopened project must also keep the order in
            // which they were added.
            assertEquals(describe(p.getPetriNet(i)), describe(q.getPetriNet(i)));
        }
    }

    @Test
    public void keepsOtherFiles() throws Exception {
        File dir = tmp.newFolder("files");
        File old = tmp.newFile("notes.txt");
        // A null module shows that saving the list of other files does not need a net saver.
        Project p = new Project("Files", dir.getPath(), null);
        // Before the first save the project has no project file name.
        assertNull(p.getProjFileName());
        p.addFile(new OtherFile("notes", old.getPath()));
        // A file without a path must be created inside the project folder on save, as the isFile
        // check and the final path assertion show.
        p.addFile(new OtherFile("new.txt", null));
        p.save();
        assertTrue(new File(dir, "new.txt").isFile());
        // The project file is named after the project plus Project.EXTENSION and sits in the
        // project folder.
        Project q = Project.open(new File(dir, "Files" + Project.EXTENSION), null);
        assertEquals(2, q.getOtherFilesCount());
        assertEquals("notes", q.getOtherFile(0).getName());
        assertEquals(old.getPath(), q.getOtherFile(0).getPath());
        assertEquals(new File(dir, "new.txt").getPath(), q.getOtherFile(1).getPath());
    }

    @Test
    public void readsEachNetOfAFile() throws Exception {
        File f = new File(tmp.getRoot(), "two.pnml");
        PetriNetImpl gpn = gpn(), ev = evpn();
        // The Mw automaton is stored as an XML string. After the read it comes back as a DOM
        // Element, as the last assertion shows.
        ev.setAdditionalData(props("mwAutomaton", "<mwAutomaton><state id=\"s0\"/></mwAutomaton>"));
        ModuleImpl m = new ModuleImpl();
        // With "set fname" naming one file, open() writes both added nets into it, and the
        // PNMLReader call then finds both.
        m.executeCommand("set fname " + f.getPath());
        m.addPetriNet(gpn);
        m.addPetriNet(ev);
        m.open();
        ArrayList<IPetriNet> nets = new PNMLReader(f.getPath()).getPetriNets();
        assertEquals(2, nets.size());
        assertEquals(describe(gpn), describe(nets.get(0)));
        assertEquals(describe(ev), describe(nets.get(1)));
        Element mw = (Element) ((Properties) nets.get(1).getAdditionalData()).get("mwAutomaton");
        assertEquals(1, mw.getElementsByTagName("state").getLength());
    }

    /** GPN drawn as in the editor, converted as the program does. */
    private PetriNetImpl gpn() {
        PNLPetriNet n = new PNLPetriNet("GPN");
        // The name has non-ASCII letters and the XML special characters & and <, so escaping is
        // part of the round trip.
        n.setName("Sieť č. 1 & <x>");
        n.setId("net0");
        PNLPlace p = new PNLPlace(40, 50, 3);
        p.setId("P0");
        p.setName("Miesto");
        PNLTransition t = new PNLTransition(120, 60);
        t.setId("T0");
        t.setName("T0");
        n.addVertex(p);
        n.addVertex(t);
        PNLEdge e = new PNLEdge(p, t, "E0", 2);
        // The knot makes the converted arc carry a knot list, which describe prints.
        e.addKnot(new PNGUIKnot(80, 20, e));
        n.addEdge(e);
        return (PetriNetImpl) PetriNetConverter.convert(n);
    }

    private PetriNetImpl evpn() {
        PetriNetImpl n = new PetriNetImpl("EvPN", "net1", "EvPN");
        n.addPlace(new PlaceImpl("P0", "a", "p", 10, 20, 30, 40, 1, props("Color", Color.RED)));
        n.addPlace(new PlaceImpl("P1", "b", "pe", 110, 20, 130, 40, 0, props("Color", Color.WHITE, "EvPN Pe", "P0<2&P0>0")));
        n.addPlace(new PlaceImpl("P2", "c", "pf", 210, 20, 230, 40, 0, props("Color", Color.WHITE, "EvPN Pf", "P0+1")));
        n.addTransition(transition("T0", props("Color", Color.BLUE)));
        // E1 and E2 cover the defaults. For E2, data drops "EvPN d"=false and the Integer "EvPN
        // Function" 1, so only w=5 stays in its text.
        n.addArc(arc(n.getPlaces().get(0), n.getTransitions().get(0), "E0", props("EvPN d", true, "EvPN w", 3, "EvPN Function", "P2")));
        n.addArc(arc(n.getTransitions().get(0), n.getPlaces().get(1), "E1", props("EvPN d", true, "EvPN w", -1, "EvPN Function", 1)));
        n.addArc(arc(n.getTransitions().get(0), n.getPlaces().get(2), "E2", props("EvPN d", false, "EvPN w", 5, "EvPN Function", 1)));
        return n;
    }

    private PetriNetImpl tb() {
        PetriNetImpl n = new PetriNetImpl("TB", "net2", "TB");
        // data renders this list with deepToString as "[[1.0, 5.0], [2.0, 7.0]]", so the reader
        // must give it back as an ArrayList of double arrays.
        ArrayList<double[]> tokens = new ArrayList<double[]>(Arrays.asList(new double[]{1, 5}, new double[]{2, 7}));
        n.addPlace(new PlaceImpl("P0", "p", 5, 5, 20, 20, 2));
        ((PlaceImpl) n.getPlaces().get(0)).setAdditionalData(props("Color", Color.WHITE, "TB Tokens", tokens));
        n.addTransition(transition("T0", props("Color", Color.WHITE, "TB Function", "P0+1")));
        n.addArc(arc(n.getPlaces().get(0), n.getTransitions().get(0), "E0", props()));
        return n;
    }

    private static TransitionImpl transition(String id, Properties data) {
        // Every transition gets the same geometry, and only the id and the additional data differ.
        TransitionImpl t = new TransitionImpl(id, id, 95, 70, 100, 100);
        t.setAdditionalData(data);
        return t;
    }

    private static ArcImpl arc(IVertex from, IVertex to, String id, Properties data) {
        ArrayList<double[]> knots = new ArrayList<double[]>();
        knots.add(new double[]{60, 70});
        // Every arc gets the knot (60, 70), so knot positions are compared for each saved arc.
        ArcImpl a = new ArcImpl(knots, from, to, id, 2, 3, 4);
        a.setAdditionalData(data);
        return a;
    }

    /**
     * Arguments are read as key/value pairs, so an odd count throws when kv[i + 1] runs past the
     * end.
     */
    private static Properties props(Object... kv) {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    /** Everything the editor reads back from a net, defaults (d=false, Function=1) left out. */
    private static String describe(IPetriNet n) {
        // Header line of id, name and type, then one line per place, transition and arc, in list
        // order.
        StringBuilder s = new StringBuilder(n.getId() + " " + n.getName() + " " + n.getType() + "\n");
        for (IPlace p : n.getPlaces()) {
            s.append(vertex(p)).append(" m=").append(p.getTokens()).append('\n');
        }
        for (ITransition t : n.getTransitions()) {
            s.append(vertex(t)).append('\n');
        }
        for (IArc a : n.getArcs()) {
            // Coordinates are cast to int, which truncates, so fractional differences within the
            // same whole number are ignored.
            s.append(a.getId()).append(' ').append(a.getStartingVertex().getId()).append('>').append(a.getEndingVertex().getId())
                    .append(" w=").append(a.getCount()).append(" @").append((int) a.getCountX()).append(',').append((int) a.getCountY())
                    .append(' ').append(Arrays.deepToString(a.getKnots().toArray())).append(' ').append(data(a.getAdditionalData())).append('\n');
        }
        return s.toString();
    }

    private static String vertex(IVertex v) {
        return v.getId() + " " + v.getName() + " " + v.getType() + " @" + (int) v.getX() + "," + (int) v.getY()
                + " name@" + (int) v.getNameX() + "," + (int) v.getNameY() + " " + data(v.getAdditionalData());
    }

    /**
     * A TreeMap sorts the keys, so hash order in Properties does not change the string. Anything
     * that is not a Properties object, such as null, gives "{}".
     */
    private static String data(Object o) {
        TreeMap<Object, Object> m = new TreeMap<Object, Object>();
        if (o instanceof Properties) {
            for (Map.Entry<Object, Object> e : ((Properties) o).entrySet()) {
                Object v = e.getValue() instanceof ArrayList ? Arrays.deepToString(((ArrayList<?>) e.getValue()).toArray()) : e.getValue();
                // Skips every Boolean.FALSE value and any Integer under "EvPN Function", which are
                // the defaults the editor leaves out.
                if (!Boolean.FALSE.equals(v) && !(v instanceof Integer && e.getKey().equals("EvPN Function"))) {
                    m.put(e.getKey(), v);
                }
            }
        }
        return m.toString();
    }

    @Test
    public void writesEachNetToItsOwnFile() throws Exception {
        PetriNetImpl gpn = gpn(), ev = evpn();
        ModuleImpl m = new ModuleImpl();
        // "set path" with an empty "set fname" makes open() write each net to its own file, named
        // by net id plus ".pnml".
        m.executeCommand("set path " + tmp.getRoot().getPath());
        m.executeCommand("set fname ");
        m.addPetriNet(gpn);
        m.addPetriNet(ev);
        m.open();
        for (PetriNetImpl n : new PetriNetImpl[] {gpn, ev}) {
            // net0.pnml and net1.pnml must each hold exactly one net.
            ArrayList<IPetriNet> nets = new PNMLReader(new File(tmp.getRoot(), n.getId() + ".pnml").getPath()).getPetriNets();
            assertEquals(1, nets.size());
            assertEquals(describe(n), describe(nets.get(0)));
        }
    }

    /** A net file cut short stops the opening (no project without the net, which a save would drop). */
    @Test(expected = IOException.class)
    public void openReportsUnreadableNet() throws Exception {
        File dir = tmp.newFolder("cut");
        Project p = new Project("Cut", dir.getPath(), new ModuleImpl());
        p.addPetriNet(gpn());
        p.save();
        Path net = new File(dir, "net0.pnml").toPath();
        // Only the first 200 bytes of the saved net are kept; Arrays.copyOf would pad with zero
        // bytes if the file were shorter. Project.open must then throw IOException and must not
        // return a project without the net.
        Files.write(net, Arrays.copyOf(Files.readAllBytes(net), 200));
        Project.open(new File(p.getProjFileName()), null);
    }
}
