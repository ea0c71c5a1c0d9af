package pn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.jar.JarOutputStream;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import pn.dialogs.ModulesDialog;
import pn.logic.PNLPetriNet;
import pn.modules.pn.impl.ArcImpl;
import pn.modules.pn.impl.ArcImpl;
import pn.modules.pn.impl.PetriNetImpl;
import pn.modules.pn.impl.PlaceImpl;
import pn.modules.pn.impl.TransitionImpl;
import pn.project.Project;
import pn.project.ProjectPanel;

/** The main window: start, new project, properties table, validation, modules dialog */
public class MainFrameTest {

    private static MainFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        new File("modules").mkdirs();
        new JarOutputStream(new FileOutputStream("modules/test.jar")).close();
        frame = new MainFrame();
        assertNull(frame.requestPetriNets());
    }

    private static Object field(String name) throws Exception {
        Field f = MainFrame.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(frame);
    }

    @Test
    public void startsWithModulesAndHelp() throws Exception {
        assertTrue(Arrays.asList(frame.getModuleCtrl().getNames()).contains("Test module"));
        assertTrue(((JPanel) field("moduleBar")).getComponentCount() > 0);
        assertTrue(new File("help/helpSetMap.jhm").exists());
    }

    @Test
    public void newProjectNetPropertiesAndValidation() throws Exception {
        File dir = Files.createTempDirectory("pntool").toFile();
        frame.newProject("p", dir);
        Project p = ((ProjectPanel) field("projectPanel")).getMainProject();
        assertEquals("p", p.toString());

        PetriNetImpl net = new PetriNetImpl("n", "net0", "GPN");
        net.addPlace(new PlaceImpl("P0", "place", 0, 0, 50, 50, 2));
        net.addTransition(new TransitionImpl("T0", "t", 0, 0, 150, 50));
        net.addArc(new ArcImpl(new ArrayList<double[]>(), net.getPlaces().get(0), net.getTransitions().get(0), "A0", 1, 100, 60));
        p.addPetriNet(net);
        frame.addPetriNet(net, p);
        PNLPetriNet pn = frame.getPetriNet();
        assertEquals(1, frame.requestPetriNets().size());
        assertFalse(frame.validateNet().contains("is valid"));

        pn.getGrPetriNet().forceSelectNode(pn.getVertexById("P0").getGrVertex(), true);
        JTable table = (JTable) field("jTable1");
        assertEquals("Id", table.getValueAt(0, 0));
        assertEquals("P0", table.getValueAt(0, 1));
        int name = 0;
        while (!"Name".equals(table.getValueAt(name, 0))) name++;
        table.setValueAt("renamed", name, 1);
        ((JButton) field("jButtonApply")).doClick();
        assertEquals("renamed", pn.getVertexById("P0").getName());
        table.setValueAt("other", name, 1);
        ((JButton) field("jButtonReset")).doClick();
        assertEquals("renamed", table.getValueAt(name, 1));

        // an edge is selected through its knots and texts; its weight is edited in the table
        pn.getGrPetriNet().forceSelectNode(pn.getEdgeById("A0").getGrEdge(), true);
        assertEquals("A0", table.getValueAt(0, 1));
        int count = 0;
        while (!"Count".equals(table.getValueAt(count, 0))) count++;
        table.setValueAt("3", count, 1);
        ((JButton) field("jButtonApply")).doClick();
        assertEquals(3, pn.getEdgeById("A0").getCount());

        frame.setEdited(false);
        assertEquals("renamed", p.getPetriNet(0).getPlaces().get(0).getName());
    }

    @Test
    public void renameAndRemoveTouchOnlyTheNetsOwnTab() throws Exception {
        frame.newProject("q", Files.createTempDirectory("pntool").toFile());
        Project p = ((ProjectPanel) field("projectPanel")).getMainProject();
        PetriNetImpl a = new PetriNetImpl("a", "net0", "GPN"), b = new PetriNetImpl("b", "net1", "GPN");
        p.addPetriNet(a);
        p.addPetriNet(b);
        frame.addPetriNet(a, p);
        frame.addPetriNet(b, p);
        JTabbedPane tabs = (JTabbedPane) field("jTabbedPane1");
        int n = tabs.getTabCount();
        a.setName("a2");
        frame.notifyPetriNetRenamed(a);
        assertEquals("a2", tabs.getTitleAt(n - 2));
        assertEquals("b", tabs.getTitleAt(n - 1));
        frame.notifyPetriNetRemoved(a);
        assertEquals(n - 1, tabs.getTabCount());
        assertEquals("b", frame.getPetriNet().getName());
    }

    @Test
    public void pngOfNetLeavesOutKnots() {
        PetriNetImpl net = new PetriNetImpl("k", "net9", "GPN");
        PlaceImpl p = new PlaceImpl("P0", "p", 0, 0, 50, 50, 0);
        TransitionImpl t = new TransitionImpl("T0", "t", 0, 0, 150, 50);
        net.addPlace(p);
        net.addTransition(t);
        net.addArc(new ArcImpl(new ArrayList<double[]>(Arrays.asList(new double[] {0, 200})), p, t, "A0", 1, 0, 0));
        BufferedImage img = (BufferedImage) frame.convertToImage(net);
        assertEquals(0, img.getRGB(2, img.getHeight() - 3) >>> 24); // the knot (0, 200) is not painted
    }

    @Test
    public void modulesDialogRemovesModuleAndItsJar() throws Exception {
        int i = Arrays.asList(frame.getModuleCtrl().getNames()).indexOf("Test module");
        new ModulesDialog(frame, false, frame.getModuleCtrl()).removeModule(i);
        assertFalse(Arrays.asList(frame.getModuleCtrl().getNames()).contains("Test module"));
        assertFalse(new File("modules/test.jar").exists());
        assertEquals(0, ((JPanel) field("moduleBar")).getComponentCount());
    }
}
