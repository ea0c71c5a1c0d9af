/*
 * Drives a real MainFrame from JUnit, reaching its private widgets by reflection so that buttons
 * are pressed and the properties table is edited as a user would. Each test gets a new frame,
 * built only after an empty jar has been put into ./modules. The tests cover the module loaded at
 * start-up and its toolbar, a new project with one net whose place and arc are edited through the
 * table, a place dialog answered by a Swing timer, one simulation step, tab titles on rename and
 * removal, image export of a net, and removing a module together with its jar.
 */
package pn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.jar.JarOutputStream;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Test;

import pn.dialogs.ModulesDialog;
import pn.dialogs.PlaceDialog;
import pn.gui.PNGUIPanel;
import pn.logic.IPNLPlace;
import pn.logic.PNLPetriNet;
import pn.modules.ModuleCtrl;
import pn.modules.pn.impl.ArcImpl;
import pn.modules.pn.impl.PetriNetImpl;
import pn.modules.pn.impl.PlaceImpl;
import pn.modules.pn.impl.TransitionImpl;
import pn.project.Project;
import pn.project.ProjectPanel;
import pn.simulation.SimPanel;

/** The main window: start, new project, properties table, validation, modules dialog */
public class MainFrameTest {

    private MainFrame frame;

    @Before
    public void start() throws Exception {
        // The jar has no entries. modulesDialogRemovesModuleAndItsJar later expects removing "Test
        // module" to delete this very file, so the file has to exist before MainFrame is built.
        new File("modules").mkdirs();
        new JarOutputStream(new FileOutputStream("modules/test.jar")).close();
        frame = new MainFrame();
        // A frame that was just built has no open nets, so requestPetriNets gives null rather than
        // an empty list.
        assertNull(frame.requestPetriNets());
    }

    /**
     * Reads a private field by name. getDeclaredField looks only at the exact runtime class, so a
     * field inherited from a superclass throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private Object field(String name) throws Exception {
        return field(frame, name);
    }

    @Test
    public void startsWithModulesAndHelp() throws Exception {
        // The module loaded at start-up is listed under its getName value and puts at least one
        // component into the module bar.
        assertTrue(Arrays.asList(((ModuleCtrl) field("moduleCtrl")).getNames()).contains("Test module"));
        assertTrue(((JPanel) field("moduleBar")).getComponentCount() > 0);
        // At start-up the frame writes the help map file, relative to the working directory.
        assertTrue(new File("help/helpSetMap.jhm").exists());
        // the Project menu items are enabled as the items of the project popup
        MenuElement[] popup = ((JPopupMenu) field(field("projectPanel"), "jPopupMenu1")).getSubElements();
        // Popup item i is paired with menu item i, so both menus must list the same actions in the
        // same order; only as many menu items as the popup has are compared.
        for (int i = 0; i < popup.length; i++)
            assertEquals(((JMenuItem) popup[i]).isEnabled(), ((JMenu) field("jMenuProject")).getItem(i).isEnabled());
    }

    @Test
    public void newProjectNetPropertiesAndValidation() throws Exception {
        // A new temporary folder for each run keeps the project file apart from earlier runs.
        File dir = Files.createTempDirectory("pntool").toFile();
        frame.newProject("p", dir);
        Project p = ((ProjectPanel) field("projectPanel")).getMainProject();
        // Project.toString gives the name that was passed to newProject.
        assertEquals("p", p.toString());

        PetriNetImpl net = new PetriNetImpl("n", "net0", "GPN");
        net.addPlace(new PlaceImpl("P0", "place", 0, 0, 50, 50, 2));
        net.addTransition(new TransitionImpl("T0", "t", 150, 80, 150, 50));
        // Arc A0 goes from P0 to T0 with an empty knot list; T0 gets no output arc.
        net.addArc(new ArcImpl(new ArrayList<double[]>(), net.getPlaces().get(0), net.getTransitions().get(0), "A0", 1, 100, 60));
        p.addPetriNet(net);
        frame.addPetriNet(net, p);
        // Later edits go to this PNLPetriNet; the last assertion checks that the project's own net
        // carries the rename after setEdited(false).
        PNLPetriNet pn = frame.getPetriNet();
        assertEquals(1, frame.requestPetriNets().size());
        // Only the absence of the phrase "is valid" is checked, not any particular message.
        assertFalse(frame.validateNet().contains("is valid"));

        // Selecting P0 fills the table with one row per property: column 0 holds the label, column
        // 1 the value, and Id is the first row.
        pn.getGrPetriNet().forceSelectNode(pn.getVertexById("P0").getGrVertex(), true);
        JTable table = (JTable) field("jTable1");
        assertEquals("Id", table.getValueAt(0, 0));
        assertEquals("P0", table.getValueAt(0, 1));
        // Only Id has a fixed row, so the other rows are found by searching column 0 for their
        // label; a label that is not there runs past the end of the table.
        int name = 0;
        while (!"Name".equals(table.getValueAt(name, 0))) name++;
        // The new value stays in the table until Apply writes it to the vertex; Reset reloads the
        // table from the vertex and drops "other".
        table.setValueAt("renamed", name, 1);
        ((JButton) field("jButtonApply")).doClick();
        assertEquals("renamed", pn.getVertexById("P0").getName());
        table.setValueAt("other", name, 1);
        ((JButton) field("jButtonReset")).doClick();
        assertEquals("renamed", table.getValueAt(name, 1));

        // an edge is selected through its knots and texts; its weight is edited in the table
        pn.getGrPetriNet().forceSelectNode(pn.getEdgeById("A0").getGrEdge(), true);
        // With the edge selected, row 0 shows the edge id instead of the place id.
        assertEquals("A0", table.getValueAt(0, 1));
        int count = 0;
        while (!"Count".equals(table.getValueAt(count, 0))) count++;
        // Count is entered as text, and Apply turns it into the arc weight 3.
        table.setValueAt("3", count, 1);
        ((JButton) field("jButtonApply")).doClick();
        assertEquals(3, pn.getEdgeById("A0").getCount());

        // after the place dialog (a double click) and after a firing the table shows the new marking, so Apply keeps it
        PNGUIPanel panel = pn.getGrPetriNet();
        // The panel gets a size so that mouse events at P0's centre land inside it.
        panel.setBounds(0, 0, 400, 300);
        panel.forceSelectNode(pn.getVertexById("P0").getGrVertex(), true);
        // The dialog opened by the double click is answered from a Swing timer that polls every
        // 100 ms on the event thread. Once a showing PlaceDialog is found, the timer stops, sets
        // the marking spinner to 5 and presses jButton1, which PlaceDialogTest shows acts as OK.
        final Timer t = new Timer(100, null);
        t.addActionListener(e -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof PlaceDialog) {
                    t.stop();
                    try {
                        ((JSpinner) field(w, "jSpinner1")).setValue(5);
                        ((JButton) field(w, "jButton1")).doClick();
                    } catch (Exception ex) {
                        // Reflection errors are rethrown unchecked because the listener lambda
                        // cannot throw checked exceptions.
                        throw new RuntimeException(ex);
                    }
                }
        });
        t.start();
        // The global centre of P0's shape, truncated to ints for the mouse events.
        Point2D c = pn.getVertexById("P0").getGrVertex().getGlobalBounds().getCenter2D();
        // Press, release and click, each with a click count of 2, make the double click that opens
        // the place dialog.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
            panel.dispatchEvent(new MouseEvent(panel, id, 0, 0, (int) c.getX(), (int) c.getY(), 2, false, MouseEvent.BUTTON1));
        int marking = 0;
        while (!"Marking".equals(table.getValueAt(marking, 0))) marking++;
        // The table already shows the dialog's marking, so the Apply below writes 5 and not an
        // older value.
        assertEquals("5", table.getValueAt(marking, 1));
        ((JButton) field("jButtonApply")).doClick();
        assertEquals(5, ((IPNLPlace) pn.getVertexById("P0")).getTokens());
        ((JToggleButton) field(field("simPanel"), "jToggleButton1")).doClick();
        ((SimPanel) field("simPanel")).forward(1); // Step fires T0 (weight 3)
        // The toggle turned simulation on and forward(1) fired T0 once: 5 tokens minus the arc
        // weight 3 leaves 2, and the table shows this without selecting P0 again.
        assertEquals("2", table.getValueAt(marking, 1));

        // After setEdited(false) the place in the project's PetriNetImpl must carry the name that
        // was applied through the table.
        frame.setEdited(false);
        assertEquals("renamed", p.getPetriNet(0).getPlaces().get(0).getName());
    }

    @Test
    public void renameAndRemoveTouchOnlyTheNetsOwnTab() throws Exception {
        // The two nets get tabs added after any tabs the frame already has, so the last two
        // indices belong to a and b.
        frame.newProject("q", Files.createTempDirectory("pntool").toFile());
        Project p = ((ProjectPanel) field("projectPanel")).getMainProject();
        PetriNetImpl a = new PetriNetImpl("a", "net0", "GPN"), b = new PetriNetImpl("b", "net1", "GPN");
        p.addPetriNet(a);
        p.addPetriNet(b);
        frame.addPetriNet(a, p);
        frame.addPetriNet(b, p);
        JTabbedPane tabs = (JTabbedPane) field("jTabbedPane1");
        int n = tabs.getTabCount();
        // The rename is made on the PetriNetImpl and then announced to the frame; only a's tab
        // title may change.
        a.setName("a2");
        frame.notifyPetriNetRenamed(a);
        assertEquals("a2", tabs.getTitleAt(n - 2));
        assertEquals("b", tabs.getTitleAt(n - 1));
        // Removing a closes exactly one tab, and b becomes the frame's current net.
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
        // The arc's only knot lies at (0, 200), well below both vertices.
        net.addArc(new ArcImpl(new ArrayList<double[]>(Arrays.asList(new double[] {0, 200})), p, t, "A0", 1, 0, 0));
        BufferedImage img = (BufferedImage) frame.convertToImage(net);
        // getRGB puts alpha in the top byte, and >>> 24 gives 0 for a fully transparent pixel;
        // this pixel near the lower-left corner, where a line through the knot would pass, has to
        // stay transparent.
        assertEquals(0, img.getRGB(2, img.getHeight() - 3) >>> 24); // the knot (0, 200) is not painted
    }

    @Test
    public void modulesDialogRemovesModuleAndItsJar() throws Exception {
        ModuleCtrl modules = (ModuleCtrl) field("moduleCtrl");
        int i = Arrays.asList(modules.getNames()).indexOf("Test module");
        // Removing the module at its index drops its name, deletes modules/test.jar and leaves the
        // module bar empty, so its button was the bar's only component.
        new ModulesDialog(frame, false, modules).removeModule(i);
        assertFalse(Arrays.asList(modules.getNames()).contains("Test module"));
        assertFalse(new File("modules/test.jar").exists());
        assertEquals(0, ((JPanel) field("moduleBar")).getComponentCount());
    }
}
