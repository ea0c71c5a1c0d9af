/*
 * A wizard panel that builds Mw automata for a Petri net, or for each of its subnets, on a
 * background thread, then reports whether an examined marking vector is reachable. The wizard
 * first sets fields through the setters (examined vector, subnets, the descriptor `mad`).
 * compute() then either answers at once, shows automata already held, or starts one thrRunReach
 * runnable plus a Timer that sums that runnable's progress into the bar every 100 ms.
 * evaluateResults() turns the automata in `mws` into an HTML report in the Results tab, sets the
 * descriptor's ready and finish flags, and hands the automata to the wizard unless any of them is
 * partial.
 */
package gui.panels;

import gui.WizardStart;
import gui.descriptors.MwAutomatonDescriptor;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.GroupLayout;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import pn.modules.pn.Impl.PetriNet;

import telmelia.GraphicMw;
import telmelia.MwAutomaton;
import telmelia.Vertex;

/**
 * Holds two fixed tabs, Results at index 0 and Computation report at index 1, and adds
 * visualization tabs after them; compute and getGraphicMws rely on that layout.
 */
public class MwAutomatonPanel extends javax.swing.JPanel {

    /**
     * Its place ordering is the reference for the indices of examinedVector when
     * getExaminedVector(int) projects it onto subnets.
     */
    private PetriNet pn;
    /**
     * Snapshot of pn's markings taken in the constructor; setPn does not refresh it, and compute
     * compares it with examinedVector.
     */
    private ArrayList<Integer> initialMarking;
    /**
     * A non-empty list makes compute reuse it instead of recomputing; evaluateResults sets it to
     * null when any automaton is partial.
     */
    private ArrayList<MwAutomaton> mws;
    /**
     * Null means the net is not decomposed; otherwise it holds one subnet per automaton, in the
     * same order as mws.
     */
    private ArrayList<PetriNet> pns;
    private boolean visualize;
    private boolean equicheck;
    private int maxNumStates;
    /**
     * Chooses both the early shortcut in compute and which half of the report evaluateResults
     * writes.
     */
    private boolean searchSpecificVector;
    /**
     * Indexed in pn's place order, so entry i belongs to the place whose marking is initialMarking
     * entry i.
     */
    private ArrayList<Integer> examinedVector;
    
    /**
     * Created anew by each compute run and cancelled by stopComputation.
     */
    private Timer timer;
    private Thread reachThread;
    
    /**
     * Receives the ready and finish flags; it must be set before compute or evaluateResults runs,
     * since both dereference it.
     */
    private MwAutomatonDescriptor mad;
    /**
     * One marking list per subnet, in the order of pns.
     */
    private ArrayList<ArrayList<Integer>> initialMarkings;
    private boolean buildPartialMw;
    /**
     * The runnables of the current compute run; compute only ever adds thrRunReach objects, which
     * the casts in stopComputation and the timer rely on.
     */
    private ArrayList<Runnable> duties;

    /** Creates new form MwAutomatonPanel */
    public MwAutomatonPanel(PetriNet petriNet) {
        this.pn = petriNet;
        // The form must be built before the text pane is configured below, because initComponents
        // creates jTextPane1.
        initComponents();
        

        HTMLEditorKit kit = new HTMLEditorKit();
        StyleSheet style = kit.getStyleSheet();
        // HTMLEditorKit.getStyleSheet returns the default style sheet that Swing shares among
        // kits, so these rules reach every HTML pane that uses it, not just this one.
        WizardStart.addStyleSheetRules(style);

       
        initialMarking = new ArrayList<Integer>();
        // Copies the first place_pocet markings in place order; places with markings 1, 0, 2 give
        // [1, 0, 2].
        for (int i = 0; i < petriNet.place_pocet; i++) {
            initialMarking.add(Integer.valueOf(petriNet.place[i].marking));
        }

        // The HTML kit makes the markup strings written by compute and evaluateResults render as
        // formatted text.
        jTextPane1.setEditorKit(kit);

        // An empty list, not null, so the first compute passes the reuse check and starts a
        // computation.
        mws = new ArrayList<MwAutomaton>();
    }

    public void setPns(ArrayList<PetriNet> pns) {
        if (pns != null) {
            this.pns = pns;
            // Rebuilt on every non-null call; a null argument leaves the previous subnets and
            // markings in place.
            initialMarkings = new ArrayList<ArrayList<Integer>>();

            for (PetriNet tpn : pns) {
                initialMarkings.add(new ArrayList<Integer>());
                for (int i = 0; i < tpn.place_pocet; i++) {
                    // Appends to the list added just above, which belongs to tpn.
                    initialMarkings.get(initialMarkings.size() - 1).add(Integer.valueOf(tpn.place[i].marking));
                }
            }

        }
    }

    /**
     * Works before any compute run too, because both fields are checked for null; cancelling the
     * timer stops further progress-bar updates.
     */
    public void stopComputation() {
        if (timer != null) {
            timer.cancel();
        }
        if (duties != null) {
            // Asks each running thrRunReach of this run to stop; the cast holds only while duties
            // contains thrRunReach objects alone.
            for (Runnable r: duties) ((thrRunReach)r).stopComputation();
        }
    }

    /**
     * Returns the visualization tabs in tab order and skips the two fixed tabs, which are plain
     * panels.
     */
    public ArrayList<GraphicMw> getGraphicMws() {
        ArrayList<GraphicMw> temp = new ArrayList<GraphicMw>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getComponentAt(i) instanceof GraphicMw) {
                temp.add(((GraphicMw) tabs.getComponentAt(i)));
            }
        }
        return temp;
    }

    /**
     * There are three outcomes: an immediate reachable answer, a report built from automata
     * already held, or a background run with a progress timer.
     */
    public void compute() {

        // Replaced on each run, so stopComputation and the timer see only this run's runnables.
        duties = new ArrayList<Runnable>();
        if (searchSpecificVector) {
            boolean same = true;
            // The loop length comes from examinedVector, so initialMarking needs at least as many
            // entries; for example, examined [1,0,2] against initial [1,0,2] leaves same true.
            for (int i = 0; i < getExaminedVector().size(); i++) {
                if (getExaminedVector().get(i).intValue() != initialMarking.get(i).intValue()) {
                    same = false;
                    break;
                }
            }

            if (same) { //kontrola, ci nahodou nehladame examinedVector rovnaky aky je vo Vstupnej Petriho sieti
                StringBuffer str = new StringBuffer();


                str.append("<b>Petri Net initial marking is same as examined vector, thus no computation is needed and configuration described by examined vector <i>IS REACHABLE</i>.</b><br><br><hr><br>");
                str.append("Press Back to choose examined vector again.<br>");
                str.append("Press Finish or Cancel to end Reachability analysis.<br>");
                jTextPane1.setText(str.toString());
                // Both flags are set because nothing more needs computing and the wizard may end
                // at this step.
                mad.setReady(true);
                mad.setFinish(true);
                return;
            }
        }

        
        //zmaz vsetky tabsheety okrem "Results" a "Computation report"
        while (tabs.getTabCount() > 2) {
            // Removing index 2 repeatedly clears every earlier visualization tab while keeping
            // Results and Computation report.
            tabs.removeTabAt(2);
        }

        if (getMws() != null && getMws().size() > 0) //ak uz Mw existuju, skus ukazat vizualizaciu (neriesim, ci is visualize)
        {
            // Numbers tabs from 1, matching the numbering used in evaluateResults' report.
            int j = 1;
            for (MwAutomaton mw : getMws()) {
                GraphicMw gmw = new GraphicMw();
                // Each view gets the automaton's own net, which for a decomposed run is a subnet
                // rather than pn.
                gmw.setPetriNet(mw.getPn());
                gmw.addGMwStep(mw);
                tabs.addTab("Mw Automaton vizualization " + j, gmw);
                j++;
            }

            // vypise finalny "report"
            evaluateResults();
            // Returns without starting a thread or timer, so the held automata are only
            // re-reported.
            return;
        }

        ((WizardStart) mad.getWizard()).skipMwAutomatonCreationPanel(true);
        // Cleared while the computation runs; evaluateResults sets it back to true.
        getMad().setReady(false);

        // In both branches duties gets exactly one thrRunReach, either for pn alone or for the
        // whole subnet list, so the timer's sum covers a single runnable.
        if (getPns() == null) {
            duties.add(new thrRunReach(this, pn));
            reachThread = new Thread(duties.get(0));
            reachThread.start();
        } else {
            // rozlozena siet: vypocet pre kazdu podsiet
            duties.add(new thrRunReach(this, getPns()));
            new Thread(duties.get(0)).start();

        }

        


        // A new timer per run; it starts after 100 ms and fires every 100 ms until stopComputation
        // cancels it.
        timer = new Timer();


        
        
        //tu sa nastavuju progress bary
        //sumuj actual a total progress vsetkych vypoctov
        
        getTimer().scheduleAtFixedRate(new TimerTask() {

            // Runs on the timer's thread, so the bar update is handed to the Swing event thread
            // through invokeLater.
            @Override
            public void run() {
                SwingUtilities.invokeLater(() -> {
                    int actual = 0;
                    // Starting at 1 keeps the maximum above zero; totals of 99 with actual 30 give
                    // maximum 100 and value 30.
                    int total = 1;
                    for (Runnable r : duties) {
                        if (r instanceof thrRunReach) {
                            actual += ((thrRunReach) r).getActual();
                            total += ((thrRunReach) r).getTotal();
                        }
                    }
                    // With no reported work yet, the bar is shown full at 100 of 100 rather than
                    // empty.
                    if (actual == 0 && total == 1) {
                        progress.setMaximum(100);
                        progress.setValue(100);

                    } else {
                        progress.setMaximum(total);
                        progress.setValue(actual);
                    }
                });

            }
        }, 100,100);

    }

    /**
     * Expects mws to be non-null; the report lists each automaton, then gives a verdict that
     * decides whether the wizard may finish or must go on to loop search.
     */
    public void evaluateResults() {
        StringBuffer str = new StringBuffer();

        int j = 1;

        // Set first, so the descriptor is ready whichever branch below runs.
        mad.setReady(true);

        boolean partialMwExists = false;
        // Any partial automaton is remembered, because at the end it keeps all automata from
        // reaching the wizard.
        for (MwAutomaton mw : mws) {
            if (mw.isPartial()) {
                str.append("Mw Automaton " + j + " <b>partialy</b> generated. Covering state was found during Mw Automation creation.<br>");
                partialMwExists = true;
            } else {
                str.append("Mw Automaton " + j + " successfully generated.<br>");
            }
            j++;
        }

        str.append("<hr><br>");

        if (!searchSpecificVector) {
            boolean hasMacroStates = false;
            for (MwAutomaton tmw : mws) {
                // An OR over all automata: one automaton with macro states is enough to require
                // the loop-search step.
                hasMacroStates = hasMacroStates || tmw.hasMacroStates();
            }
            if (!hasMacroStates) {
                str.append("<b>Not examining specific vector.</b> Created Mw Automatons do <b>NOT</b> have omegalized states.<br><br><hr><br>");
                str.append("Press Back to choose examined vector again.<br>");
                str.append("Press Finish or Cancel to end Reachability analysis.<br>");
                mad.setFinish(true);
            } else {
                str.append("<b>Not examining specific vector.</b> Created Mw Automatons have omegalized states.<br><br><hr><br>");
                str.append("Press Next to proceed to simple-loop search.<br>");
                str.append("Press Back to choose examined vector again.<br>");
                str.append("Press Cancel to end Reachability analysis.<br>");

                mad.setFinish(false);
            }
        } else {
            //pokus najst examinedVector v Mw Automaton
            boolean coveringFound = true;
            // coveringFound starts true and is ANDed, so it stays true only if every automaton
            // covers its part of the vector; coveringOmegalized is an OR, so one omegalized cover
            // is enough.
            boolean coveringOmegalized = false;

            //viem povedat, ci synchronizacna podmienka bola splnena
            byte synchronic = 0;
            // 0 means no covering vertex carried synchronic firings, 1 means all such vertices
            // matched the first one, and 2 means a mismatch; once it reaches 2, the guard keeps it
            // there.
            int[] synchronicTrans = null;
            
            
            // k indexes subnets in step with mws, so getExaminedVector(k) matches automaton k only
            // when mws and pns share their order.
            int k = 0;
            for (MwAutomaton tmw : mws) {
                // Projects the examined vector onto subnet k's places; without subnets it is the
                // whole vector.
                ArrayList<Integer> examined = getExaminedVector(k);
                int[] x = new int[examined.size()];
                for (int i = 0; i < examined.size(); i++) {
                    // Unboxes each entry, so a null entry in the examined vector would throw here.
                    x[i] = (int) examined.get(i);
                }
                // A null result is treated as no state covering x.
                Vertex v = tmw.getCovering(x);

                coveringFound = (coveringFound && (v != null));

                if (v != null) {
                    // ak v automate existuje aspon jeden cover pokryjuci omegalizovany vrchol
                    // (stacil by len jeden - nakonci je to "OR"), tak cely automat treba pouzit na
                    // spustenie simple loop search algoritmu
                    if (v.getOmegaId() > 0) {
                        // Automata whose cover is omegalized are marked unfinished, which the
                        // later loop search relies on; the rest are marked finished.
                        coveringOmegalized = true;
                        tmw.setFinished(false);
                    } else // pokryvajuci vrchol nie je omegalizovany
                    {
                        tmw.setFinished(true);
                    }
                    
                    //either dont do anything, or set synchronic
                    if (synchronic < 2 && v.getSynchronicTransitionFired() != null) 
                    {
                        //if i do synchronic = false i will never return back to synchronic == 1
                        if (synchronicTrans != null) 
                        {
                            // Compares element by element against the first recorded array, up to
                            // its length; first [1,0] and later [1,1] differ at index 1, giving 2.
                            for (int i = 0; i < synchronicTrans.length; i++) 
                            {
                                if (synchronicTrans[i] != v.getSynchronicTransitionFired()[i]) 
                                {
                                    synchronic = 2;
                                    break;
                                }
                            }
                            
                        } else 
                        {
                            // Keeps the first vertex's array as the reference for every later
                            // comparison.
                            synchronicTrans = v.getSynchronicTransitionFired();
                            synchronic = 1;
                            
                        }
                    }
                    
                    
                }

                k++;
            }


            // One automaton without a covering vertex is enough for the not-reachable verdict.
            if (!coveringFound)
            {
                //No covering state was found
                str.append("<b>No Mw Automaton state covers examined vector, thus configuration described by examined vector <i>IS NOT REACHABLE</i>.</b><br><br><hr><br>");
                str.append("Press Back to choose examined vector again.<br>");
                str.append("Press Finish or Cancel to end Reachability analysis.<br>");
                mad.setFinish(true);
            } 
            else 
            {
                //covering was found
                if (!coveringOmegalized) 
                {
                    //covering was found, non-omegalized
                    if (synchronic == 0) 
                    {
                        // Synchronic 0 occurs when no covering vertex carried synchronic firings,
                        // for example when the net is not decomposed.
                        str.append("<b>Non-omegalized Mw Automaton state covers examined vector, thus configuration described by examined vector <i>IS REACHABLE</i>.</b><br><br><hr><br>");
                    } 
                    else {
                        // With a non-omegalized cover, agreement of the synchronic firings decides
                        // reachable (1) against not reachable (2).
                        if (synchronic == 1) 
                        {
                            str.append("<b>Non-omegalized Mw Automaton state covers examined vector, decomposition synchronized, thus configuration described by examined vector <i>IS REACHABLE</i>.</b><br><br><hr><br>");                            
                        } 
                        else 
                        {
                            //synchronic == 2
                            str.append("<b>Non-omegalized Mw Automaton state covers examined vector, decomposition <b>NOT</b> synchronized, thus configuration described by examined vector <i>IS NOT REACHABLE</i>.</b><br><br><hr><br>");
                        }
                    }
                    str.append("Press Back to choose examined vector again.<br>");
                    str.append("Press Finish or Cancel to end Reachability analysis.<br>");
                    mad.setFinish(true);
                } else //covering was found, omegalized
                {
                    // Both omegalized branches send the user to loop search; only the wording
                    // depends on synchronic.
                    if (synchronic == 0) 
                    {
                        str.append("<b>Omegalized Mw Automaton state covers examined vector, thus <b>further analysis</b> is needed to determine, whether configuration is reachable.</b><br><br><hr><br>");    
                        mad.setFinish(false);
                        str.append("Press Next to proceed to simple-loop search.<br>");
                        str.append("Press Back to choose examined vector again.<br>");
                        str.append("Press Cancel to end Reachability analysis.<br>");
                    }
                    else 
                    {
                        str.append("<b>Omegalized Mw Automaton state covers examined vector, decomposition synchronized so far, thus <b>further analysis</b> is needed to determine, whether configuration is reachable.</b><br><br><hr><br>");
                        mad.setFinish(false);
                        str.append("Press Next to proceed to simple-loop search.<br>");
                        str.append("Press Back to choose examined vector again.<br>");
                        str.append("Press Cancel to end Reachability analysis.<br>");
                            
                    }
                }
            }



        }

        // Written once, after all branches have appended their part.
        jTextPane1.setText(str.toString());
        
        //if i created Mw based on partial coverability graph, then let no further analysis curr Mw
        if (partialMwExists) {
            ((WizardStart) mad.getWizard()).skipMwAutomatonCreationPanel(false);
            // Besides withholding the automata from the wizard, the null makes the next compute
            // skip the reuse branch.
            mws = null;
        }

        // Only complete automata are handed to the wizard for the following steps.
        if (mws != null) {
            ((WizardStart) mad.getWizard()).setMws(mws);
        }
    }
    
    public MwAutomatonDescriptor getMad() {
        return mad;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // tabs receives Results first and Computation report second, which fixes the indices 0 and
        // 1 that compute keeps.
        tabs = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        progress = new javax.swing.JProgressBar();
        jScrollPane6 = new javax.swing.JScrollPane();
        jTextPane1 = new javax.swing.JTextPane();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane5 = new javax.swing.JScrollPane();
        console = new javax.swing.JTextArea();

        // Matches the button background so the read-only pane blends with the panel.
        jTextPane1.setBackground(UIManager.getDefaults().getColor("Button.background"));
        jTextPane1.setEditable(false);
        jScrollPane6.setViewportView(jTextPane1);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane6, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 614, Short.MAX_VALUE)
                    .addComponent(progress, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 614, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(progress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane6, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The progress bar and the report pane share this first tab, with the bar above the
        // report.
        tabs.addTab("Results", jPanel1);

        console.setColumns(20);
        console.setEditable(false);
        console.setRows(5);
        jScrollPane5.setViewportView(console);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 634, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
        );
        // The console area sits in the second tab.
        tabs.addTab("Computation report", jPanel2);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tabs, GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tabs, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextArea console;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JScrollPane jScrollPane6;
    private javax.swing.JTextPane jTextPane1;
    private javax.swing.JProgressBar progress;
    private javax.swing.JTabbedPane tabs;
    // End of variables declaration//GEN-END:variables

    public void setVisualize(boolean visualize) {
        this.visualize = visualize;
    }

    /**
     * Sets the bar to its maximum at once; a timer still running would overwrite it on its next
     * tick.
     */
    public void setFullProgress()
    {
        progress.setValue(progress.getMaximum());
    }
    
    
    public void setEquicheck(boolean equicheck) {
        this.equicheck = equicheck;
    }

    public void setMaxNumStates(int maxNumStates) {
        this.maxNumStates = maxNumStates;
    }

    public ArrayList<MwAutomaton> getMws() {
        return mws;
    }

    /**
     * A non-empty list set here makes compute show these automata instead of recomputing them.
     */
    public void setMw(ArrayList<MwAutomaton> mws) {
        this.mws = mws;
    }

    public boolean isVisualize() {
        return visualize;
    }

    public boolean isEquicheck() {
        return equicheck;
    }

    public int getMaxNumStates() {
        return maxNumStates;
    }

    public ArrayList<PetriNet> getPns() {
        return pns;
    }

    /**
     * The text area of the Computation report tab, exposed so other code can write into it.
     */
    public JTextArea getConsole() {
        return console;
    }

    /**
     * Null until compute starts a run.
     */
    public Timer getTimer() {
        return timer;
    }

    public JTabbedPane getTabs() {
        return tabs;
    }

    

    public void setSearchSpecificVector(boolean searchSpecificVector) {
        this.searchSpecificVector = searchSpecificVector;
    }

    /**
     * Stored by reference; entries must follow pn's place ordering.
     */
    public void setExaminedVector(ArrayList<Integer> examinedVector) {
        this.examinedVector = examinedVector;
    }



    public void setMad(MwAutomatonDescriptor mad) {
        this.mad = mad;
    }

    public boolean isBuildPartialMw() {
        return buildPartialMw;
    }

    public void setBuildPartialMw(boolean buildPartialMw) {
        this.buildPartialMw = buildPartialMw;
    }

    public ArrayList<Integer> getExaminedVector() {
        return examinedVector;
    }

    /**
     * Without subnets, returns the stored list itself; otherwise builds a new list ordered by the
     * subnet's places. With pn places p1, p2, p3, vector [4,0,7] and subnet places p3, p1, the
     * result is [7,4].
     */
    public ArrayList<Integer> getExaminedVector(int subnet) {
        if (getPns() == null) {
            return examinedVector;
        }
        ArrayList<Integer> temp = new ArrayList<Integer>();
        PetriNet dpn;

        dpn = null;

        try {
            // An out-of-range subnet index throws here; the handler prints the trace and the
            // method returns the list built so far, empty in this case.
            dpn = getPns().get(subnet);

            if (dpn == null) {
                return temp;
            }

            // vyber z examinedVector hodnoty miest, ktore su v podsieti
            for (String place : dpn.getPlaceOrderingAsStrings()) {
                int j = 0;
                for (String placeOrig : pn.getPlaceOrderingAsStrings()) {
                    // Matches places by exact name; a name appearing twice in pn would add two
                    // values.
                    if (place.compareTo(placeOrig) == 0) {
                        temp.add(examinedVector.get(j));
                    }
                    j++;
                }
            }


            return temp;


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        



        return temp;
    }

    public PetriNet getPn() {
        return pn;
    }

    /**
     * Only replaces the net; initialMarking keeps the markings captured in the constructor.
     */
    public void setPn(PetriNet pn) {
        this.pn = pn;
    }

    
    
}
