/*
 * A Swing module panel holding a single icon button; both the button and open() start the
 * Reachability Wizard. On start it asks the first response listener for the selected nets and
 * converts the first one into a wizard PetriNet. It then hands that net and this module to
 * WizardStart. The first registered listener also receives nets added to the project and draws net
 * images, so at least one listener must be added before the button is pressed. The three solveLES
 * variants settle a system with no unknown columns here and pass any other system to a new
 * JalleVioImpl.
 */
package pn;

import JalleVio.ILESSolution;
import JalleVio.JalleVioImpl;
import JalleVio.LESSolution;

import gui.WizardStart;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import pn.modules.IModule;
import pn.modules.IResponseListener;
import pn.modules.pn.IArc;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.IPlace;
import pn.modules.pn.ITransition;
import pn.modules.pn.Impl.PetriNet;
import pn.modules.pn.Impl.PnVertex;

/**
 * Reachability Wizard module: decides with the Mw automaton, decomposition,
 * simple loops and linear equations (JalleVio) whether a marking is reachable.
 */
public class ModuleImpl extends JPanel implements IModule {

    /** prints progress of the decomposition and the loop search */
    public static boolean isDebug = false;

    /** All response listeners */
    private ArrayList<IResponseListener> responseListeners;

    /**
     * initComponents builds and lays out the button before the listener list exists, but a click
     * cannot be handled before the constructor returns.
     */
    public ModuleImpl() {
        initComponents();
        responseListeners = new ArrayList<IResponseListener>();
    }

    @Override
    public void addPetriNet(IPetriNet pn) {
    }

    @Override
    public void addResponseListener(IResponseListener r) {
        // Listeners are kept in the order they are added. Only the one at index 0 is ever used, by
        // open, addPetriNetToProject and getPetriNetImage.
        responseListeners.add(r);
    }

    @Override
    public void executeCommand(String command) {
    }

    /**
     * Starts the wizard on the first requested Petri net.
     */
    @Override
    public void open() {
        // With no listener registered, get(0) throws IndexOutOfBoundsException.
        ArrayList<IPetriNet> nets = responseListeners.get(0).requestPetriNets();
        // A null result and an empty list both count as no selection. The user gets a warning and
        // the wizard does not start.
        if (nets == null || nets.isEmpty()) {
            JOptionPane.showMessageDialog(this, "No Petri Net selected. Please select or create a net.",
                    "No net selected", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Only the first requested net is used; any further nets are ignored.
        new WizardStart(convert(nets.get(0)), this).start();
    }

    @Override
    public void close() {
    }

    @Override
    public String getName() {
        return "Reachability Wizard";
    }

    @Override
    public String getName(String prefix) {
        // Both checks always run, with no else. Any prefix other than "_sk" or "_eng" returns
        // null, and a null prefix throws NullPointerException from equals.
        String languageName = null;
        if (prefix.equals("_sk"))
            languageName = "Sprievodca dosiahnute&#318;nos&#357;ou";
        if (prefix.equals("_eng"))
            languageName = "Reachability Wizard";
        return languageName;
    }

    @Override
    public JComponent getControlPanel() {
        // The module panel itself, holding the stretched button, serves as the control panel.
        return this;
    }

    @Override
    public String getHTMLDescription() {
        return "<html><h1>Reachability Wizard</h1>"
                + "<p>Decides whether a marking is reachable: builds the Mw automaton of the net, "
                + "can decompose the net, searches simple loops and solves their linear equations.</p></html>";
    }

    @Override
    public String getHTMLHelpSK() {
        // Relative path to the Slovak help page; the English one below follows the same pattern.
        return "modules/modulesHelp/reachability_sk.html";
    }

    @Override
    public String getHTMLHelpENG() {
        return "modules/modulesHelp/reachability_eng.html";
    }

    @Override
    public String getTarget() {
        return "reachability";
    }

    /**
     * Fingerprint of the net structure: place names and markings, transition
     * names, pre and post.
     */
    public static String getPetriNetHash(PetriNet pn) {
        // Each place contributes name, ':', marking, then its pre and postt rows. For example,
        // place p with marking 2, pre row [1, 0] and postt row [0, 1] gives "p:2[1, 0][0, 1]".
        // Transition names then follow, each ending in ';'. pre and postt must already be built by
        // initprepost, or indexing them throws NullPointerException.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pn.place_pocet; i++) {
            s.append(pn.place[i].name).append(':').append(pn.place[i].marking)
                    .append(Arrays.toString(pn.pre[i])).append(Arrays.toString(pn.postt[i]));
        }
        for (int i = 0; i < pn.transition_pocet; i++) {
            s.append(pn.transition[i].name).append(';');
        }
        // Equal structures give equal strings and so equal hashes. Different nets can still
        // collide, because String.hashCode has only 32 bits. toHexString prints the bits unsigned,
        // so a negative hash gives eight hex digits.
        return Integer.toHexString(s.toString().hashCode());
    }

    public void addPetriNetToProject(PetriNet pn) {
        // Delegates to the first listener, which adds the net to the project.
        responseListeners.get(0).respond(pn);
    }

    public Image getPetriNetImage(PetriNet pn) {
        // The image comes from the first listener's convertToImage.
        return responseListeners.get(0).convertToImage(pn);
    }

    public ILESSolution solveLES(int[][] matrix, int[] vector) {
        // A matrix with no rows, or with an empty first row, is settled locally from the right
        // side alone. Any other matrix goes to a fresh JalleVioImpl on every call.
        return noUnknowns(matrix) ? solveWithoutUnknowns(vector) : new JalleVioImpl().solve(matrix, vector);
    }

    public ILESSolution solveLESGPU(int[][] matrix, int[] vector) {
        // Same routing as solveLES, but non-empty systems go to JalleVioImpl.solveGPU.
        return noUnknowns(matrix) ? solveWithoutUnknowns(vector) : new JalleVioImpl().solveGPU(matrix, vector);
    }

    public ILESSolution solveLESGPUReal(int[][] matrix, int[] vector) {
        // Same routing again, with the solveGPUReal solver for non-empty systems.
        return noUnknowns(matrix) ? solveWithoutUnknowns(vector) : new JalleVioImpl().solveGPUReal(matrix, vector);
    }

    private static boolean noUnknowns(int[][] matrix) {
        // The length check short-circuits, so matrix[0] is never read when there are no rows. Only
        // the first row's width is inspected.
        return matrix.length == 0 || matrix[0].length == 0;
    }

    /**
     * A system without unknowns (no loops) is solved iff its right side is zero.
     */
    private static ILESSolution solveWithoutUnknowns(int[] vector) {
        // When every entry of the right side is zero, the solution field keeps whatever
        // LESSolution's constructor set. Only the explanatory text is added.
        LESSolution s = new LESSolution();
        for (int v : vector) {
            // The scan stops at the first non-zero entry: {0, 3, 0} stops at 3 and returns a null
            // solution. An empty vector passes the loop and counts as a zero right side.
            if (v != 0) {
                s.solution = null;
                s.textSolution.append("The system has no unknowns (no loops) and its right side is not zero.<br><br>");
                return s;
            }
        }
        s.textSolution.append("The system has no unknowns (no loops) and its right side is zero.<br><br>");
        return s;
    }

    /**
     * Copies the net into a fresh wizard Petri net; an arc of weight k becomes
     * k parallel arcs.
     */
    private static PetriNet convert(IPetriNet ipn) {
        // Places are created first and then transitions, each stored in the map under its source
        // id. Arcs are then resolved through that map, so both ends must have been created before
        // any arc. An arc with count 3 is added three times, and initprepost later counts those
        // copies into a weight of 3.
        PetriNet pn = new PetriNet();
        // Ids must be unique across places and transitions together, because a later put replaces
        // an earlier vertex with the same id.
        HashMap<String, PnVertex> vertices = new HashMap<String, PnVertex>();
        for (IPlace p : ipn.getPlaces()) {
            // Coordinates are cut to int by the cast; the token count and source id carry over
            // unchanged.
            vertices.put(p.getId(), pn.addPlace(p.getName(), (int) p.getX(), (int) p.getY(), p.getTokens(), p.getId()));
        }
        for (ITransition t : ipn.getTransitions()) {
            // Every converted transition is created with the sync flag false.
            vertices.put(t.getId(), pn.addTransition(t.getName(), (int) t.getX(), (int) t.getY(), false, t.getId()));
        }
        for (IArc a : ipn.getArcs()) {
            // A count of zero or less adds no arc at all.
            for (int k = 0; k < a.getCount(); k++) {
                pn.addArc(vertices.get(a.getStartingVertex().getId()), vertices.get(a.getEndingVertex().getId()));
            }
        }
        // Replaces the generated default name with the source net's name.
        pn.setName(ipn.getName());
        // compileArrays must run before initprepost, and initprepost last. The pre and postt
        // matrices are sized from the final counts and filled by walking the arcs.
        pn.compileArrays();
        pn.initprepost();
        return pn;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton1 = new javax.swing.JButton();

        // The icon is loaded from the classpath when the module is constructed.
        jButton1.setIcon(new ImageIcon(getClass().getResource("/telmelia/icon.png")));
        jButton1.setToolTipText("Reachability Wizard");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Both groups give the button a maximum of Short.MAX_VALUE, so it stretches to fill the
        // whole panel.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // A button press takes exactly the same path as open().
        open();
    }//GEN-LAST:event_jButton1ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    // End of variables declaration//GEN-END:variables
}
