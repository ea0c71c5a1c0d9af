package telmelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Stack;

import org.w3c.dom.Element;

import pn.ModuleImpl;
import pn.modules.pn.IArc;
import pn.modules.pn.IPlace;
import pn.modules.pn.ITransition;
import pn.modules.pn.Impl.PetriNet;
import pn.modules.pn.Impl.Transition;

/**
 * Mw automaton, represented by a list of states and a transition table.
 */
public class MwAutomaton {

    private long loopCouter;

    private volatile boolean stop = false;

    /**
     * -1 marks the value as not yet computed.
     */
    private long teoreticalLoopNum = -1;

    private PetriNet pn;

    private int noOfTr = 0;

    private int maxOmegaId;

    private List<Vertex> states;

    /**
     * Row i holds the successors of states.get(i), with one column per transition.
     */
    private List<Vertex[]> transTable;

    private List<Loop> simpleLoops;

    private boolean partial = false;

    private boolean finished = false;

    private Vertex root = null;

    /**
     * Settings variables for strong connectivity Algorithm.
     */
    private int gSccindex;

    /**
     * Settings variables for strong connectivity Algorithm.
     */
    private Stack<Vertex> gSccStack;

    /**
     * Settings variables for strong connectivity Algorithm.
     */
    private int gSccSetIndex;


    /**
     * Constructs a new mw automaton with data from external source.
     */
    @SuppressWarnings("unchecked")
    public MwAutomaton(PetriNet petriNet, PetriNet original) {
        this.states = new ArrayList<Vertex>();
        this.transTable = new ArrayList<Vertex[]>();
        Vertex[] actRow;
        this.pn = petriNet;
        this.partial = false;
        int j = 0;
        this.noOfTr = original.getTransitions().size();

        // Construct nodes of MwAutomaton
        for (IPlace p : petriNet.getPlaces()) {
            // The vertex id is the place name without its first character, so a name like Q12
            // gives 12. Any name whose remainder is not a number throws NumberFormatException.
            Vertex v = new Vertex(original.getPlaces().size(), original
                    .getTransitions().size(), Integer.parseInt(p.getName()
                    .substring(1)));
            if (this.root == null) {
                this.root = v;
            }
            String id;
            String[] minimal = null;

            // Place ids have the form "(a,b,...)", optionally followed by "#[x,y,...]".
            if (p.getId().contains("#")) {
                id = p.getId().split("#")[0];
                minimal = p.getId().split("#")[1].replaceAll("\\[", "")
                        .replaceAll("\\]", "").split(",");
            } else {
                id = p.getId();
            }

            String[] str = id.replaceAll("\\(", "").replaceAll("\\)", "")
                    .split(",");
            int[] statevec = new int[str.length];
            for (int i = 0; i < str.length; i++) {
                if (str[i].compareTo("w") == 0) {
                    // omega marking
                    statevec[i] = PNtoolConstants.OMEGA;
                    // Every "w" component takes a new id and the vertex keeps the last one. With
                    // maxOmegaId at 0, the id "(w,1,w)" gives vector [OMEGA,1,OMEGA] and omega id
                    // 2.
                    this.maxOmegaId++;
                    v.setOmegaId(this.maxOmegaId);
                } else {
                    statevec[i] = Integer.parseInt(str[i]);
                }
            }
            if (minimal != null) {
                int[] temp = new int[minimal.length];
                for (int i = 0; i < minimal.length; i++) {
                    temp[i] = Integer.parseInt(minimal[i].trim());
                }

                v.setStateVector(temp);
            }

            v.setStateVector(statevec);
            this.states.add(v);
            // Rows are added in place order, so a place's index in petriNet.getPlaces() is also
            // its row and state index. The arc loop below relies on this.
            this.transTable.add(new Vertex[original.getTransitions().size()]);
            j++;
        }
        // Fill transitions row
        for (IArc a : petriNet.getArcs()) {
            if (a.getStartingVertex() instanceof ITransition) {
                for (IArc a2 : petriNet.getArcs()) {
                    if (a2.getEndingVertex() == a.getStartingVertex()) {
                        // The row belongs to the place feeding this transition, and only the first
                        // such arc is used.
                        actRow = this.transTable.get(petriNet.getPlaces()
                                .indexOf(a2.getStartingVertex()));
                        j = 0;
                        // Translate the indexes from original unfolded PN to
                        // unfolded PN
                        for (int k = 0; k < original.getTransitions().size(); k++) {
                            if (original.getTransitions().get(k).getName()
                                    .compareTo(
                                            petriNet.getTransitions().get(
                                                    petriNet.getTransitions()
                                                            .indexOf(
                                                                    a2
                                                                            .getEndingVertex())).getName()) == 0) {
                                j = k;
                                break;
                            }

                        }
                        actRow[j] = this.states.get(petriNet.getPlaces()
                                .indexOf(a.getEndingVertex()));
                        break;
                    }
                }
            }
        }

        // Now transitions
        j = 0;
        for (Vertex[] va : transTable) {
            int i = 0;
            for (Vertex v : va) {
                if (v != null) {
                    states.get(j).setNext(i, v);
                }
                i++;
            }
            j++;
        }

        // The net's additional data must be Properties holding an "mwAutomaton" Element, otherwise
        // this cast or the call below throws. Without a simpleLoops child, simpleLoops stays null.
        Element e = (Element) ((Properties) petriNet.getAdditionalData())
                .get("mwAutomaton");
        if (e.getElementsByTagName("simpleLoops").getLength() > 0) {
            // also load loops
            simpleLoops = new ArrayList<Loop>();
            e = (Element) e.getElementsByTagName("simpleLoops").item(0);
            for (int i = 0; i < e.getElementsByTagName("loop").getLength(); i++) {
                Element sl = (Element) e.getElementsByTagName("loop").item(i);
                String loop = sl.getAttribute("data");
                String stateId = sl.getAttribute("stateId");
                Loop l = new Loop(original, loop, stateId);
                simpleLoops.add(l);
            }
        }
        // Runs last because Scc follows the successor links set above.
        this.markSCC();
    }

    /**
     * Constructs a new mw automaton, starting from the real root.
     */
    public MwAutomaton(PetriNet petriNet, Vertex root) {
        this.partial = false;
        // With a null argument the object is left with null states and transTable, and most
        // methods then throw.
        if (petriNet == null || root == null) {
            return;
        }
        this.pn = petriNet;
        this.noOfTr = petriNet.transition_pocet;
        this.maxOmegaId = root.getOmegaId();
        this.states = new ArrayList<Vertex>();

        int actPos = 0;
        this.states.add(root);
        this.root = root;
        Vertex actVertex = root;

        // Fill state vectors
        do{
            actVertex = states.get(actPos);
            for (int i = 0; i < this.noOfTr; i++) {
                if (actVertex.getNext(i) != null
                        && !this.states.contains(actVertex.getNext(i))) {
                    if(actVertex.getNext(i).getOmegaId() > this.maxOmegaId){
                        this.maxOmegaId = actVertex.getNext(i).getOmegaId();
                    }
                    this.states.add(actVertex.getNext(i));
                }
            }
            actPos++;
        }while(actPos < this.states.size());

        int noOfSt = this.states.size();
        this.transTable = new ArrayList<Vertex[]>();
        // fill transitions table
        for (int i = 0; i < noOfSt; i++) {
            this.transTable.add(this.states.get(i).getWholeNext());
        }
    }

    public int[] getVertexTransitionExecution(Vertex v){
        int[] result = new  int[pn.transition_pocet];
        for(int i = 0 ; i < result.length; i++){
            result[i] = 0;
        }

        return result;
    }

    public void fillPathsToRoot(Vertex v, ArrayList<ArrayList<Vertex>> paths, ArrayList<Vertex> actual){
        if(actual == null){
            actual = new ArrayList<Vertex>();
        }
        // A vertex already on this path would close a cycle, so it is dropped; this keeps the
        // recursion finite.
        if(actual.contains(v)){
            return;
        }
        if(this.root == v){
            actual.add(v);
            int[] pathval = getPathVectorRepresentation(actual);
            // Paths with the same net place effect count as duplicates, and only the first one
            // found is kept.
            boolean unique = true;
            for(ArrayList<Vertex> p: paths){
                int[] pval = getPathVectorRepresentation(p);
                if(Arrays.equals(pval, pathval)){
                    unique = false;
                    break;
                }
            }
            if(unique){
                paths.add(actual);
            }
            return;
        }
        actual.add(v);
        // Search from whole MW to vertex v
        for(Vertex vv: this.getStates()){
            for(Vertex vvv: vv.getWholeNext()){
                if(vvv == v){
                    // Each branch gets its own copy of the path, so sibling predecessors never see
                    // each other's vertices.
                    fillPathsToRoot(vv, paths,(ArrayList<Vertex>)actual.clone());
                }
            }
        }
    }

    public int[] getPathVectorRepresentation(ArrayList<Vertex> path){
        int[] res = new int[pn.place_pocet];
        Arrays.fill(res, 0);
        // The path runs from the target vertex (index 0) to the root (last index), so this walks
        // forward from the root and finds which column k of path[i+1] leads to path[i]. The result
        // is the summed post minus pre effect of those transitions. For example, one firing with
        // post 1 and pre 0 on place 2 adds 1 to res[2].
        for(int i = path.size() - 2; i >= 0 ; i--){
            // find the getwholeNext index
            for(int k = 0; k < path.get(i).getWholeNext().length; k++) {
                Vertex v = path.get(i + 1).getWholeNext()[k];
                if (v == path.get(i)) {
                    for (int j = 0; j < pn.place_pocet; j++) {
                        res[j] += pn.postt[j][k % pn.transition_pocet] - pn.pre[j][k % pn.transition_pocet];
                    }
                    break;
                }
            }
        }
        return res;
    }


    public Vertex getRoot(){
        return this.root;
    }

    /**
     * Method used to return loop matrix D of current automaton.
     * To do so, we need loops list and pathToRoot list (not mandatory)
     *
     * @param covering
     * @param loops
     * @param pathToRoot
     * @return
     *
     */
    public int[][] getLoopMatrix(Vertex covering, ArrayList<Loop> loops, ArrayList<Vertex> pathToRoot ) {
        int[][] matrix = null;
        int numLoops = 0;

        // simpleLoops must already be set by findSimpleLoops, setSimpleLoops or the XML
        // constructor. A loop is taken once, at the first rule it meets: it passes through
        // covering, through a path vertex, or through any state sharing an SCC with one of them.
        for (Loop l : this.simpleLoops) {
            if (l.getLoopStates().get(covering.getVertId())) {
                numLoops++;
                loops.add(l);
                continue;
            }
            if(pathToRoot != null){
                path:
                for(Vertex v: pathToRoot){
                    if(l.getLoopStates().get(v.getVertId())){
                        numLoops++;
                        loops.add(l);
                        break;
                    }
                    for (Vertex vv : this.getStates()) {
                        if ((vv.getSccId() == v.getSccId()
                                ) &&
                                l.getLoopStates().get(vv.getVertId())) {
                            numLoops++;
                            loops.add(l);
                            break path;
                        }
                    }
                }
            }else {

                for (Vertex v : this.getStates()) {
                    if ((v.getSccId() == covering.getSccId()) && l.getLoopStates().get(v.getVertId())) {
                        numLoops++;
                        loops.add(l);
                        break;
                    }
                }
            }
        }

        // create matrix
        matrix = new int[this.pn.place_pocet][numLoops];

        numLoops = 0;
        for (Loop l: loops){
            for(int i = 0; i < this.pn.place_pocet ; i++){
                matrix[i][numLoops] = 0;
            }
            // Each set bit encodes noOfTr * stateIndex + transition, as built in findSimpleLoops,
            // so the modulo recovers the transition. With 3 transitions, bit 7 (state 2,
            // transition 1) adds the effect of transition 1. This holds only while noOfTr equals
            // transition_pocet.
            for (int i = l.nextSetBit(0); i >= 0; i = l.nextSetBit(i + 1)) {

                for (int j = 0; j < this.pn.place_pocet; j++) {
                    matrix[j][numLoops] += this.pn.postt[j][i % this.pn.transition_pocet]
                            - this.pn.pre[j][i % this.pn.transition_pocet];
                }
            }
            numLoops++;
        }

        return matrix;
    }

    /**
     * Gets number of transitions in the automata. Only those transitions with
     * targets count.
     *
     * @return
     */
    public int getNumberOfTransitions() {
        int total = 0;
        for (int i = 0; i < this.states.size(); i++) {
            for (int j = 0; j < this.noOfTr; j++) {
                if (this.transTable.get(i)[j] != null) {
                    total = total + 1;
                }
            }
        }
        return total;
    }

    public long getProgress() {
        return this.loopCouter;
    }

    /**
     * Method used to reduce the otherwise synthetical construction of automata.
     */
    public void reduceAutomaton() {
        // No sense to reduce empty or 1-state automaton
        if (this.states.size() < 2) {
            return;
        }
        Vertex q;
        int qIndex = 0, statesSize = states.size();

        do { // for every q \in Q;
            q = this.states.get(qIndex);
            ArrayList<Vertex> equivToQ = new ArrayList<Vertex>();

            // 1. find equivalent states
            for (int i = qIndex + 1; i < statesSize; i++) {
                if (q.isEquivalentTo(this.states.get(i), false)) {
                    equivToQ.add(this.states.get(i));
                }
            }
            if (!equivToQ.isEmpty()) {
                // 2. change transitions to our center state
                for (int i = 0; i < this.transTable.size(); i++) {
                    for (int j = 0; j < this.noOfTr; j++) {
                        if (equivToQ.contains(this.transTable.get(i)[j])) {
                            this.transTable.get(i)[j] = q;
                        }
                    }
                }
                // 3. remove equivalent states, except center q.
                for (int i = 0; i < equivToQ.size(); i++) {
                    int stateIndex = this.states.indexOf(equivToQ.get(i));
                    // states and transTable are removed at the same index so that row i keeps
                    // belonging to state i. Removed states lose their own outgoing row, while q
                    // keeps its own.
                    this.states.remove(stateIndex);
                    this.transTable.remove(stateIndex);
                }
                statesSize = states.size();
                equivToQ = null;
            }
        } while (++qIndex < statesSize);
    }

    /**
     * Used to find all simple loops in mw automaton, that are used as base for
     * further loop analysis.
     */
    public void findSimpleLoops() throws reachabilityException {
        this.stop = false;
        List<Loop> loopsFound = new ArrayList<Loop>();

        // path variable is used only in construction of paths
        Vertex qNew, q;
        int nextTr = -1, markCalc = -1, markVisit = -1, qNewPos = -1, i = 0;
        // Starts at 1, so getProgress reports one more than the number of loops recorded.
        this.loopCouter = 1;

        int noOfSt = this.states.size();
        if (noOfSt == 0) {
            return;
        }

        // Resetting datafields of states
        for (i = 0; i < noOfSt; i++) {
            this.states.get(i).resetCalculated(false);
            this.states.get(i).initResetVisited(false);
        }

        // Find simple loops, starting from first state Q_0
        VstPath path = new VstPath(this.pn, this.pn.place_pocet, this.noOfTr,
                this.states.get(0), true);

        long last = 0, now;
        q = path.getLastVertex();
        // stop is volatile, so a stop() call from another thread ends the search. The loops found
        // so far are still stored in simpleLoops.
        while (!this.stop) {
            if ((nextTr = q.getNextTr(true)) != -1) {
                // transition t_i away from the qNew vertex exist
                qNew = q.getNext(nextTr);
                q.setAsVisited(nextTr); // can set it even before, because there
                // won't be any other unvisited
                // transitions
                markVisit = path.size() - 1;

                if (!q.isCalculated(nextTr)) {
                    q.setAsCalculated(nextTr);
                    markCalc = markVisit;
                }

                // we check, if qNew is already in the path
                qNewPos = path.getFirstVertexPosition(qNew); // position of new
                // vertex
                if (qNewPos == -1) {
                    // qNew hasnt been visited yet, add it and associated
                    // transition
                    path.add(nextTr, this.noOfTr * this.states.indexOf(qNew)
                            + nextTr, qNew);
                } else if (qNewPos <= markCalc) {
                    // loop found, we create and add the loop, continuing our
                    // search from vertex qNew
                    loopsFound.add(path.createLoop(qNewPos,
                            this.noOfTr * this.states.indexOf(qNew) + nextTr));
                    this.loopCouter++;
                } // otherwise vertex is already in path, do nothing
            } else { // No more transitions to try.
                // we will "backtrack" in our search, until we reach a node with
                // unvisited edge
                if (markVisit > -1 && markVisit < path.size() - 1) {
                    // It wasnt the last transition searched.
                    q.initResetVisited(true);
                    markVisit = path.size() - 1;
                } else { // All nodes and transitions are visited.
                    // Marks pointing at the vertex about to be popped are cleared so they never
                    // refer past the end of the path.
                    if (markVisit == path.size() - 1) {
                        // the last node has all its transitions visited...
                        markVisit = -1;
                    }
                    if (markCalc == path.size() - 1) {
                        markCalc = -1;
                    }

                    // We are going to remove last vertex and last transition from
                    // path
                    path.removeLastVertex();
                    path.removeLastTr();
                }
            }

            if (ModuleImpl.isDebug) {
                now = System.nanoTime();
                // Prints progress at most once per second (10^9 ns).
                if (now > (last + 1000000000)) {
                    System.out.println(this.loopCouter);
                    last = now;
                }
            }
            // The search ends once the start state itself has been popped.
            if ((q = path.getLastVertex()) == null) {
                break;
            }
        }
        if (ModuleImpl.isDebug) {
            System.out.println("Finished loop search:" + this.loopCouter);
        }

        this.simpleLoops = loopsFound;
    }

    /**
     * Constructs a list of states, represented with name, omega Id, vector, and
     * transitions, in a string
     *
     * @param inHtml
     * @param addNoOfStates true to add value at end
     * @return
     */
    public String getStatesListAsString(boolean inHtml, boolean addNoOfStates) {
        int noOfSt = this.states.size();
        // StringBuilder works faster than classical string when in a loop
        StringBuilder sl = new StringBuilder("");
        for (int i = 0; i < noOfSt; i++) {
            if (inHtml) {
                sl.append(this.states.get(i).toHtmlString());
            } else {
                sl.append(this.states.get(i).toString());
                sl.append("\n");
            }
        }

        if (addNoOfStates) {
            if (inHtml) {
                sl.append(" <BR> ");
            }
            sl.append("\n(" + this.states.size() + " states)");
        }
        return sl.toString();
    }

    /**
     * Returns automaton as a string representation of transition table.
     *
     * @param inHtml
     * @return
     */
    public String getTransTableAsString(boolean inHtml) {
        int noOfSt = this.states.size();
        // StringBuilder works faster than classical string when in a loop
        StringBuilder tt = new StringBuilder("");
        if (inHtml) {
            tt.append("<table border='1'><tr><td>&nbsp;");
        } else {
            tt.append("\n\t| ");
        }
        for (int i = 0; i < this.noOfTr; i++) {
            if (inHtml) {
                tt.append("<th>" + this.pn.transition[i].name.toString());
            } else {
                tt.append(this.pn.transition[i].name.toString() + "\t| ");
            }
        }

        if (inHtml) {
            tt.append("</tr>");
        }

        for (int i = 0; i < noOfSt; i++) {
            if (inHtml) {
                tt.append("<tr><th>Q" + this.states.get(i).getVertId());
            } else {
                tt.append("\nQ" + this.states.get(i).getVertId() + "/"
                        + this.states.get(i).getOmegaId() + "\t| ");
            }

            // For each state, print out transitions
            for (int j = 0; j < this.noOfTr; j++) {
                if (this.transTable.get(i)[j] != null) {
                    if (inHtml) {
                        tt.append("<td>Q" + this.transTable.get(i)[j].getVertId());
                    } else {
                        tt.append("Q" + this.transTable.get(i)[j].getVertId()
                                + "/" + this.transTable.get(i)[j].getOmegaId() + "\t| ");
                    }
                } else {
                    if (inHtml) {
                        tt.append("<td>&nbsp;");
                    } else {
                        tt.append("\t| ");
                    }
                }
            }
        }

        if (inHtml) {
            tt.append("</table>");
        } else {
            tt.append("\n");
        }
        return tt.toString();
    }

    /**
     * @return the states
     */
    public List<Vertex> getStates() {
        return this.states;
    }

    /**
     * @return the transTable
     */
    public List<Vertex[]> getTransTable() {
        return this.transTable;
    }

    /**
     * @return petriNet for this automata
     */
    public PetriNet getPn() {
        return this.pn;
    }

    /**
     * @return the noOfTr
     */
    public int getNoOfTr() {
        return this.noOfTr;
    }

    /**
     * @param noOfTr the noOfTr to set
     */
    public void setNoOfTr(int noOfTr) {
        this.noOfTr = noOfTr;
    }

    public boolean hasMacroStates() {
        // A positive maximum means at least one state was given an omega id.
        if(this.maxOmegaId > 0){
            return true;
        }

        return false;
    }

    public Vertex getCovering(int[] vector) {
        ListIterator<Vertex> it = states.listIterator(0);
        Vertex q;
        while (it.hasNext()) {
            // Returns the first covering state in list order, or null if none covers the vector.
            if ((q = it.next()).covers(vector)) {
                return q;
            }
        }
        return null;
    }

    public String getLoopsReportAsString(boolean inHtml) {
        // simpleLoops is null until loops are found, set or loaded.
        if (this.simpleLoops == null) {
            return "";
        }
        StringBuilder rep = new StringBuilder("");
        StringBuilder lnw = new StringBuilder("");
        String lbegin, lmiddle, lend;
        if (inHtml) {
            lbegin = "<tr><td><b>L";
            lmiddle = "</b></td><td> ";
            lend = " </td></tr> ";
        } else {
            lbegin = " L";
            lmiddle = "\t ";
            lend = "\n";
        }

        ListIterator<Loop> it = this.simpleLoops.listIterator(0);
        int lNo = 0;
        while (it.hasNext()) {
            Loop l = it.next();
            lnw.append(lbegin + lNo + lmiddle + l.toString() + lend);
            lNo++;
        }

        rep.append(simpleLoops.size() + " Simple loops found:");
        if (inHtml) {
            rep.append("<br> <table border='1'>");
        } else {
            rep.append("\n");
        }
        rep.append(lnw);
        if (inHtml) {
            rep.append("</table>");
        }

        return rep.toString();
    }

    public void setSimpleLoops(List<Loop> simpleLoops) {
        this.simpleLoops = simpleLoops;
    }

    /**
     * @return the simpleLoops
     */
    public List<Loop> getSimpleLoops() {
        return this.simpleLoops;
    }

    public boolean isPartial() {
        return this.partial;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public void stop() {
        this.stop = true;
    }

    public boolean isStop() {
        return this.stop;
    }

    /**
     * return the theoretical number of half loops for current automaton
     *
     * @return
     */
    public long getTeoreticalLoopNum() {
        // -1 means not yet computed. A result of 0 (no transitions) is recomputed on every call.
        if (this.teoreticalLoopNum > 0) {
            return this.teoreticalLoopNum;
        }
        long cycles = 0;
        if (getStates().size() == 1) {
            this.teoreticalLoopNum = getStates().size()
                    * getNumberOfTransitions();
            return this.teoreticalLoopNum;
        }

        // 2^states, multiplied by number of transitions
        cycles = (long) Math.pow(2, this.states.size());
        cycles *= (long) getNumberOfTransitions();

        this.teoreticalLoopNum = cycles;

        return cycles;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Gets a list of states vectors in number of synchronic transition firings,
     * needed to enable vertex v from this automaton.
     *
     * @param v
     * @return
     */
    public ArrayList<int[]> getSynTransFiring(Vertex v) {
        ArrayList<int[]> result = new ArrayList<int[]>();
        ArrayList<int[]> tempresult = new ArrayList<int[]>();

        for (Vertex vv : this.states) {
            vv.seen = false;
        }

        // Follows successors from v until the first state is reached. seen is never cleared during
        // the search, so each state is entered at most once and only some paths to the first state
        // are counted. If v is the first state, the result is a single zero vector.
        synTransFiring(v, this.states.get(0), tempresult, null);

        int numSynTrans = 0;
        for (Transition t : this.getPn().transition) {
            if (t.isSynchronic()) {
                numSynTrans++;
            }
        }



        for (int[] array : tempresult) {

            int j = 0;
            int[] res = new int[numSynTrans];

            // Keeps only synchronic transitions, in transition order, so each result has one entry
            // per synchronic transition.
            for (int i = 0; i < this.getPn().transition_pocet; i++) {
                if (this.getPn().transition[i].isSynchronic()) {
                    res[j] = array[i];
                    j++;
                }
            }
            result.add(res);
        }

        // reset the "seen" variable -> we are not thread safe !
        for (Vertex vv : this.states) {
            vv.seen = false;
        }

        return result;
    }

    /**
     * Function to find synchronous transition firings for a given vertex, as
     * used in graph traversation algorithms.
     *
     * @param v
     * @param result
     * @param temp
     */
    private void synTransFiring(Vertex v, Vertex first, ArrayList<int[]> result,
                                int[] temp) {
        if (v == first) { // we came back to root
            result.add(temp != null ? temp : new int[v.getWholeNext().length]);
            return;
        }
        v.seen = true;
        int i = -1;
        for (Vertex vv : v.getWholeNext()) {
            i++;
            if (vv != null && !vv.seen) {
                // array copy of previous array
                int[] tmpArray = new int[v.getWholeNext().length];
                if (temp != null) {
                    System.arraycopy(temp, 0, tmpArray, 0,
                            v.getWholeNext().length);
                }
                // add current transition firing
                tmpArray[i]++;
                synTransFiring(vv, first, result, tmpArray);
            }
        }

    }

    public void setPn(PetriNet pn) {
        this.pn = pn;
    }

    /**
     * The part of tarjan algorithm for finding strongly connected components.
     */
    public void markSCC() {
        this.gSccindex = 0;
        this.gSccStack = new Stack<Vertex>();
        // initialization phase
        for (Vertex v : this.states) {
            v.setSccId(-1);
            v.setSccTempIndex(-1);
            v.setInSccStack(false);
        }

        // recursive iteration
        for (Vertex v : this.states) {
            // A temp index of -1 marks a vertex not yet visited by Tarjan's search. Recursion
            // depth can reach the number of states.
            if (v.getSccTempIndex() == -1) {
                Scc(v);
            }
        }

        // Reset so the next markSCC call numbers components from 0 again.
        this.gSccSetIndex = 0;
    }

    private void Scc(Vertex v) {
        v.setSccTempIndex(this.gSccindex);
        v.setSccTempLowIndex(this.gSccindex);
        this.gSccindex++;
        this.gSccStack.push(v);
        v.setInSccStack(true);

        for (Vertex w : v.getWholeNext()) {
            if (w != null) {
                if (w.getSccTempIndex() == -1) {
                    Scc(w);
                    v.setSccTempLowIndex(Math.min(
                            w.getSccTempLowIndex(),
                            v.getSccTempLowIndex()));
                } else if (w.isInSccStack()) {
                    v.setSccTempLowIndex(Math.min(
                            w.getSccTempIndex(),
                            v.getSccTempLowIndex()));
                }
            }
        }

        // add node to SCC set
        if (v.getSccTempLowIndex() == v.getSccTempIndex()) {
            Vertex w = null;
            do {
                w = this.gSccStack.pop();
                w.setSccId(this.gSccSetIndex);
                w.setInSccStack(false);
            } while (v != w);
            this.gSccSetIndex++;
        }

    }

}
