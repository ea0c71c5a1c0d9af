/*
 * Runs the final reachability computation on a background thread and shows the verdict as HTML in
 * a read-only text pane. compute pulls the examined vector, the original net, its decomposed
 * subnets and their Mw automata from the wizard. For each automaton with macro states it projects
 * the vector onto that subnet's places, builds a loop matrix and right-hand side, and solves the
 * system through the entry point. It can also solve with the GPU variants when
 * ExaminedVectorPanel's flags are set. evaluateResutls turns each solution into a verdict appended
 * to a shared buffer, and processing stops at the first subnet judged unreachable. A modal wait
 * screen stays up until the worker's finally block hides it.
 */
package gui.panels;

import JalleVio.ILESSolution;

import gui.WizardStart;
import gui.descriptors.FinalResultsDescriptor;
import gui.utils.PleaseWaitScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import pn.ModuleImpl;
import pn.modules.pn.Impl.PetriNet;
import pn.modules.pn.Impl.Transition;

import telmelia.Loop;
import telmelia.MwAutomaton;
import telmelia.Vertex;

public class FinalResultsPanel extends JPanel {

    private ArrayList<PetriNet> pns;
    private PetriNet pn;
    private FinalResultsDescriptor frd;
    /**
     * One entry per automaton handled, at the same index as mws; null for automata without macro
     * states.
     */
    private ArrayList<ILESSolution> results;
    private ArrayList<Integer> examinedVector;
    private ArrayList<MwAutomaton> mws;
    /**
     * Same index as results; each inner list receives the loops that getLoopMatrix records for
     * that automaton.
     */
    private ArrayList<ArrayList<Loop>> loops;
    private boolean computed;
    /**
     * HTML shown in the pane, recreated on each run and extended by every printing call to
     * evaluateResutls.
     */
    private StringBuffer buffer;
    /**
     * Text of the last GPU solve(s), appended after each printed verdict.
     */
    private String gpuresults = "";
    private JScrollPane jScrollPane1;
    private JTextPane jTextPane1;

    public FinalResultsPanel() {
        initComponents();
        // An HTML kit with the wizard's shared style rules makes setText render the verdict
        // markup.
        HTMLEditorKit kit = new HTMLEditorKit();
        StyleSheet styleSheet = kit.getStyleSheet();
        WizardStart.addStyleSheetRules(styleSheet);
        jTextPane1.setEditorKit(kit);
    }

    public void setDescriptor(FinalResultsDescriptor frd) {
        this.frd = frd;
    }

    /**
     * Requires setDescriptor to have been given a descriptor whose wizard is a WizardStart;
     * otherwise the casts or the null frd throw.
     */
    public void compute() {
        // The modal flag makes setVisible(true) below block the caller until the worker hides the
        // screen.
        final PleaseWaitScreen pws = new PleaseWaitScreen(null, true);
        ModuleImpl entryPoint = ((WizardStart) this.frd.getWizard()).getEntryPoint();
        this.computed = false;
        this.examinedVector = ((WizardStart) this.frd.getWizard()).getExaminedVector();
        this.pn = ((WizardStart) this.frd.getWizard()).getPn();
        this.pns = ((WizardStart) this.frd.getWizard()).getDecomposedPetriNets();
        this.mws = ((WizardStart) this.frd.getWizard()).getMws();
        this.results = new ArrayList<ILESSolution>();
        this.loops = new ArrayList<ArrayList<Loop>>();

        Thread thread = new Thread(new Runnable() {

            public void run() {
                try {
                    // j is the automaton's position in mws and selects the matching subnet for the
                    // projection. It is incremented on both branches to stay aligned.
                    int j = 0;
                    buffer = new StringBuffer();
                    for (MwAutomaton mw : mws) {
                        if (mw.hasMacroStates()) {
                            loops.add(new ArrayList<Loop>());

                            ArrayList<Integer> tmp = getExaminedVector(j);
                            int[] examinedVector = new int[tmp.size()];
                            for (int i = 0; i < examinedVector.length; i++) {
                                examinedVector[i] = tmp.get(i);
                            }

                            ILESSolution solution = null;

                            // When the covering vertex is the root, the right side is the examined
                            // vector minus the root's first non-omegalized vector. Example: [3,1]
                            // minus [1,0] gives [2,1].
                            if (mw.getCovering(examinedVector) == mw.getRoot()) {
                                int[] rightSide = new int[examinedVector.length];
                                for (int i = 0; i < examinedVector.length; i++) {
                                    rightSide[i] = examinedVector[i] - mw.getCovering(examinedVector).getFirstNonOmegalizedVector()[i];
                                }
                                int[][] matrix = mw.getLoopMatrix(mw.getCovering(examinedVector), loops.get(loops.size() - 1), null);
                                solution = entryPoint.solveLES(matrix, rightSide);
                                // A Rational GPU result replaces gpuresults, while a Real one is
                                // appended to it.
                                if (ExaminedVectorPanel.GPU) {
                                    gpuresults = entryPoint.solveLESGPU(matrix, rightSide).toString();
                                }
                                if (ExaminedVectorPanel.GPUREAL) {
                                    gpuresults += entryPoint.solveLESGPUReal(matrix, rightSide).toString();
                                }
                            } else {
                                ArrayList<ArrayList<Vertex>> pathsToRoot = new ArrayList<ArrayList<Vertex>>();
                                System.out.println("Searching Paths To Root...");
                                // Otherwise every path from the covering vertex to the root is
                                // collected and tried in order.
                                mw.fillPathsToRoot(mw.getCovering(examinedVector), pathsToRoot, null);
                                System.out.println("Paths To Root:" + pathsToRoot.size());
                                for (ArrayList<Vertex> path : pathsToRoot) {
                                    int[][] matrix = null;
                                    int[] rightSide = new int[examinedVector.length];
                                    System.arraycopy(examinedVector, 0, rightSide, 0, examinedVector.length);
                                    for (int i = 0; i < examinedVector.length; i++) {
                                        // Per path, the right side is the examined vector minus
                                        // the root vector minus the path's vector. Example: [3,1]
                                        // - [1,0] - [1,1] = [1,0].
                                        rightSide[i] = examinedVector[i] - mw.getRoot().getFirstNonOmegalizedVector()[i];
                                    }

                                    int[] pathVector = mw.getPathVectorRepresentation(path);
                                    for (int i = 0; i < examinedVector.length; i++) {
                                        rightSide[i] -= pathVector[i];
                                    }
                                    // Cleared so the loop list holds only the loops recorded for
                                    // the current path.
                                    loops.get(loops.size() - 1).clear();
                                    matrix = mw.getLoopMatrix(mw.getCovering(examinedVector), loops.get(loops.size() - 1), path);
                                    System.out.println(Arrays.toString(pathVector));
                                    System.out.println(Arrays.deepToString(matrix));
                                    System.out.println(Arrays.toString(rightSide));
                                    solution = entryPoint.solveLES(matrix, rightSide);
                                    if (ExaminedVectorPanel.GPU) {
                                        gpuresults = entryPoint.solveLESGPU(matrix, rightSide).toString();
                                    }
                                    if (ExaminedVectorPanel.GPUREAL) {
                                        gpuresults += entryPoint.solveLESGPUReal(matrix, rightSide).toString();
                                    }
                                    // Evaluated without printing, so only the final choice per
                                    // automaton is reported by the printing call further down.
                                    if (evaluateResutls(solution, false)) {
                                        System.out.println("Ma riesenie");
                                        break; //najdena cesta vedie k riesniu-netreba iterovat dalej
                                    } else {
                                        System.out.println("Pre tuto cestu nema riesenie");
                                    }
                                }
                            }

                            System.out.println("SOLVELES finished\n");
                            // solution stays null when no path to the root exists; that null is
                            // stored and then reported as having no solution.
                            if (solution != null) {
                                System.out.println("Results:" + solution.getTextualSolution());
                                jTextPane1.setText(solution.toString());
                            }
                            results.add(solution);
                        } else {
                            // Automata without macro states get null placeholders in both lists,
                            // keep indices aligned, and produce no verdict.
                            results.add(null);
                            loops.add(null);
                            j++;
                            continue;
                        }
                        j++;
                        // Prints this automaton's verdict and stops the whole run at the first
                        // unreachable one.
                        if (!evaluateResutls(results.get(results.size() - 1))) {
                            break;
                        }
                    }
                } finally {
                    // Runs even if a solver throws, so the wait screen always closes, computed is
                    // set and every transition's dek is reset to -1.
                    computed = true;
                    pws.setVisible(false);
                    for (Transition t : pn.transition) {
                        t.dek = -1;
                    }
                }
            }
        });

        thread.start();

        // Shows the screen, centred over the panel, only if the worker has not yet finished.
        if (!this.computed) {
            pws.setLocation(this.getLocation().x + this.getWidth() / 2 - pws.getWidth() / 2,
                    this.getLocation().y + this.getHeight() / 2 - pws.getHeight() / 2);
            pws.setVisible(true);
        }

    }

    /**
     * The printing variant, used for the per-automaton verdicts.
     */
    public boolean evaluateResutls(ILESSolution solution) {
        return evaluateResutls(solution, true);
    }

    /**
     * Reachable only when a solution map exists and every entry has value exactly 1 and a
     * non-negative key. For example {0→1, 2→1} passes, while {0→2} or {-1→1} fail. An empty map
     * also passes. A null solution means not reachable.
     */
    public boolean evaluateResutls(ILESSolution solution, boolean printResults) {
        StringBuffer str = new StringBuffer();
        boolean reachable = true;
        if (solution != null && solution.getSolution() != null) {
            boolean satis = true;
            for (Map.Entry<Integer, Integer> e : solution.getSolution()) {
                if (!(e.getValue().intValue() == 1 && e.getKey().intValue() >= 0)) {
                    satis = false;
                    break;
                }
            }

            if (!satis) {
                if (printResults) {
                    str.append("System of linear equations solution <b>is not satisfactory</b>, thus configuration described by examined vector <b>IS NOT REACHABLE</b>.<br>");
                }
                reachable = false;
            } else {
                if (printResults) {
                    str.append(solution.getTextualSolution().toString());
                }
                if (printResults) {
                    str.append("<br>System of linear equations has <b>satisfactory</b> solution, thus configuration described by examined vector <b>IS REACHABLE</b>." + "<br>");
                }
            }
        } else {
            if (printResults) {
                str.append("System of linear equations has <b>no</b> solution, thus configuration described by examined vector <b>IS NOT REACHABLE</b>." + "<br>");
            }
            reachable = false;
        }
        if (printResults) {
            // When printing, appends the verdict and the current GPU text, then redraws the whole
            // accumulated buffer.
            buffer.append(str.toString());
            buffer.append(this.gpuresults);
            jTextPane1.setText(buffer.toString());
        }
        return reachable;
    }

    private ArrayList<Integer> getExaminedVector(int subnet) {
        if (this.pns == null) {
            // Without decomposition the full vector is used unchanged for every automaton.
            return this.examinedVector;
        }

        ArrayList<Integer> temp = new ArrayList<Integer>();
        PetriNet dpn = null;

        try {
            dpn = this.pns.get(subnet);
            if (dpn != null) {
                // fill the vector correctly
                for (String place : dpn.getPlaceOrderingAsStrings()) {
                    int j = 0;
                    for (String placeOrig : this.pn.getPlaceOrderingAsStrings()) {
                        if (place.compareTo(placeOrig) == 0) {
                            temp.add(this.examinedVector.get(j));
                        }
                        j++;
                    }
                }
            } else {
                // A null subnet yields an empty vector, as does an exception, which is printed
                // first.
                return temp;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return temp;
        }
        return temp;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jTextPane1 = new JTextPane();

        // Using the button background colour together with read-only mode makes the results pane
        // read like a label rather than an input.
        jTextPane1.setBackground(UIManager.getDefaults().getColor("Button.background"));
        jTextPane1.setEditable(false);
        jScrollPane1.setViewportView(jTextPane1);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 469, Short.MAX_VALUE).addContainerGap()));
    }// </editor-fold>//GEN-END:initComponents
}
