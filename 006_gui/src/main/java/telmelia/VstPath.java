package telmelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.ListIterator;

import pn.modules.pn.Impl.PetriNet;

/**
 * The stack of vertices on the current search path. Built for loops, it also keeps the fired
 * transitions: pTransts.get(i) leads from pVertices.get(i) to pVertices.get(i+1), so vertices
 * outnumber transitions by one. pMwTransts runs parallel to pTransts.
 */
public class VstPath {

    // constants for method findSmallerOrEqualTo
    public static final byte NOTFOUND = 0x6e;
    /**
     * Distinct return codes of findSmallerOrEqualTo.
     */
    public static final byte EQUALSTATE = 0x65;
    public static final byte OMEGALIZE = 0x6f;
    private int count_P = 0;
    private int count_T = 0;
    private int[] omegaVector = null;
    private Vertex eqVertex = null;
    private Vertex omgVertex = null;
    private List<Vertex> pVertices = null;
    /**
     * Bits indexed by vertex id. A clear bit lets getFirstVertexPosition return -1 without
     * scanning the list.
     */
    private BitSet pVerticesFlag;
    private List<Integer> pTransts = null;
    private List<Integer> pMwTransts = null;
    private PetriNet pn;

    /**
     * Constructor for a path starting at qStart, optionally tracking
     * transitions for loop detection.
     */
    public VstPath(PetriNet pn, int noOfPlaces, int noOfTransitions, Vertex qStart, boolean isForLoops) {
        initPath(noOfPlaces, noOfTransitions, qStart, isForLoops);
        this.pn = pn;
    }

    /**
     * Constructor used for all other methods, which does not treat path closing
     * with isolated loops.
     */
    public VstPath(PetriNet pn, int noOfPlaces, int noOfTransitions) {
        initPath(noOfPlaces, noOfTransitions, null, false);
        this.pn = pn;
    }

    /**
     * Initializes data members
     */
    private void initPath(int noOfPlaces, int noOfTransitions, Vertex qStart, boolean isForLoops) {
        pVertices = new ArrayList<Vertex>();
        count_P = noOfPlaces;
        count_T = noOfTransitions;
        pVerticesFlag = new BitSet();
        // Loop mode gets the transition lists; otherwise only omegaVector is allocated. add,
        // removeLastTr and createLoop rely on the loop-mode lists.
        if (isForLoops) {
            pTransts = new ArrayList<Integer>();
            pMwTransts = new ArrayList<Integer>();
        } else {
            omegaVector = new int[count_P];
            Arrays.fill(omegaVector, 0);
        }
        // Seeding with qStart gives the one-extra-vertex invariant that add, createLoop and
        // removeFrom check.
        if (qStart != null) {
            pVertices.add(qStart);
            pVerticesFlag.set(qStart.getVertId());
        }
    }

    public void addVertex(Vertex v) {
        pVertices.add(v);
    }

    /**
     * calls for pVertices list isEmpty() method
     *
     * @returns true if stack is empty
     */
    public boolean isEmpty() {
        return pVertices.isEmpty();
    }

    /**
     * calls for list remove() method
     *
     * @return last element
     */
    public Vertex removeLastVertex() {
        if (pVertices == null) {
            return null;
        }
        if (pVertices.isEmpty()) {
            return null;
        } else {
            // The bit is cleared before removal while the top vertex can still be read.
            // Transitions are not popped here.
            pVerticesFlag.clear(pVertices.get(pVertices.size() - 1).getVertId());
            return pVertices.remove(pVertices.size() - 1);
        }
    }

    /**
     * calls for list remove() method
     *
     * @return last element
     */
    public Integer removeLastTr() {
        if (pTransts == null) {
            return null;
        }
        if (pTransts.isEmpty()) {
            return null;
        } else {
            // Both transition lists shrink together so their indices keep matching.
            pMwTransts.remove(pMwTransts.size() - 1); // must stay in equilibrium with pTransts
            return pTransts.remove(pTransts.size() - 1);
        }
    }

    /**
     * @param qNew	searched vertex
     * @return NOTFOUND flag if no smaller or equal vector was found on vector stack
     * EQUALSTATE flag if the same vector was found on the vector stack
     * OMEGALIZE flag if a smaller vector was found on the vector stack
     */
    public byte findSmallerOrEqualTo(Vertex qNew) {
        int[] comper;
        // Results from an earlier search are cleared, so the create*Loop methods throw instead of
        // acting on stale data.
        eqVertex = null;
        omgVertex = null;
        omegaVector = null;
        if (pVertices.size() == 0) {
            return NOTFOUND;
        }
        byte flag = NOTFOUND;
        // Scans from the top of the stack down. The equal vertex nearest the top is kept, and the
        // first strictly smaller vertex ends the scan and overrides an equal match.
        ListIterator<Vertex> it = pVertices.listIterator(pVertices.size());
        do {
            Vertex pom = it.previous();

            comper = pom.compareTo(qNew);
            if (comper != null) {
                if (comper[0] == -1) {
                    if (flag == NOTFOUND) {
                        flag = EQUALSTATE;
                        eqVertex = pom;
                    }
                } else {
                    flag = OMEGALIZE;
                    omgVertex = pom;
                    omegaVector = comper;
                }
            }
        } while (it.hasPrevious() && flag != OMEGALIZE);
        return flag;
    }

    /**
     * @param q vertex from which transition t_{trIndex} returns back to vertex
     * equsl to the vector found by search findSmallerOrEqualTo
     * @param transIndex index of transition t_{trIndex} in the "next" array of
     * vertex q
     * @param qNew vector whose vertex id is set as the searched eqVertex set by
     * method findSmallerOrEqualTo.
     *
     * Method adds next pointer in vertex q to eqVertex found in the path stack
     * pVertices, which was found during call of method
     * findSmallerOrEqualTo(qNew). This call creates a new elementary loop
     * (cycle).
     */
    public void createEqualLoop(Vertex q, int transIndex, Vertex qNew, boolean qNewIsReallyNew)
            throws reachabilityException {
        if (eqVertex == null) {
            throw new reachabilityException("eqVertex not set.");
        }
        // A genuinely new qNew needs only the edge. Otherwise linking happens only when qNew's id
        // is greater than eqVertex's id.
        if (qNewIsReallyNew) {
            q.setNext(transIndex, eqVertex);
        } else if (qNew.getVertId() > eqVertex.getVertId()) {
            if (q != eqVertex) {
                for (int j = 0; j < count_T; j++) {
                    if (eqVertex.getNext(j) == null) {
                        // qNew's successors fill empty slots of eqVertex. Self-loops of qNew are
                        // skipped because they would point at a vertex being replaced.
                        if ((qNew.getNext(j) != null) && (qNew.getNext(j) != qNew)) {
                            eqVertex.setNext(j, qNew.getNext(j));
                        }
                    }
                }
                q.setNext(transIndex, eqVertex);
            } else { //already existing equal vertex is the same as current vertex and qNew

                q.setNext(transIndex, q);
            }
        }
        // Cleared so each search result is used at most once.
        eqVertex = null;
    }

    /**
     * This method is responsible for omegalization of the found smaller vector.
     * In detail, for every place i such that the i-th item in vector qNew is
     * bigger than the i-th item in vector qOmg, we change that item in qOmg to
     * omega. However, the item will remember the previous marking before it was
     * omegalized. Transition index is position of transition, that fired at the
     * present marking and moved a marking to an omegalized one. Transition
     * index is relative to the transition list determining following markings
     * for the vertex omgVertex. Currenly omegalized vertext omgVertex also
     * knows, which vertex is reachable from him now.
     *
     * @param q	vertex, from which a new vertex (qNew) is created by firing a
     * transition
     * @param transIndex
     * @param newOmegaId	new omega id of the omegalized vertex
     */
    public void createOmegaLoop(Vertex q, int transIndex,
            Vertex qNew, int newOmegaId, boolean qNewIsReallyNew)
            throws reachabilityException {
        if ((omgVertex == null) || (omegaVector == null)) {
            throw new reachabilityException("omgVertex or omegaVector not set.");
        }
        if (!qNewIsReallyNew) {
            for (int j = 0; j < count_T; j++) {
                if (omgVertex.getNext(j) == null) {
                    // A self-loop of qNew becomes a self-loop of omgVertex; other successors are
                    // copied only into empty slots.
                    if (qNew.getNext(j) != null) {
                        if (qNew.getNext(j) == qNew) {
                            omgVertex.setNext(j, omgVertex);
                        } else {
                            omgVertex.setNext(j, qNew.getNext(j));
                        }
                    }
                }
            }
        }
        q.setNext(transIndex, omgVertex);
        // delete all omgVertex descendants from the stack
        removeFrom(pVertices.lastIndexOf(omgVertex) + 1);
        // setOmegasWrt records the pre-omega marking before overwriting places.
        omgVertex.setOmegasWrt(omegaVector);
        omgVertex.setOmegaId(newOmegaId);
        /// mark all next pointers as not used
        omgVertex.resetCalculated(false);
        omgVertex = null;
        omegaVector = null;
    }

    /**
     * returns last element from stack (pVertices)
     *
     * @returns last element
     */
    public Vertex getLastVertex() {
        if (pVertices.size() > 0) {
            return pVertices.get(pVertices.size() - 1);
        }
        return null;
    }

    /**
     * adds a new pair of vertex (state of PN) and corresponding fired
     * transition to the path
     *
     * @param transIndex
     * @param mwTransIndex
     * @param state
     */
    public void add(int transIndex, int mwTransIndex, Vertex state) {
        // A negative index or null state is silently ignored. Only paths built for loops can take
        // this call.
        if ((transIndex < 0) || (state == null)) {
            return;
        }
        pVertices.add(state);
        pVerticesFlag.set(state.getVertId());
        pTransts.add(new Integer(transIndex));
        pMwTransts.add(new Integer(mwTransIndex));
    }

    /**
     *
     * @param state vertex
     * @return the first occurence of the given state from the path
     */
    public int getFirstVertexPosition(Vertex state) {
        if (!pVerticesFlag.get(state.getVertId())) {
            return -1;
        }

        return pVertices.indexOf(state);
    }

    /**
     * Method will work on the bases of the elementary path, but adds 1
     * transition to it. It is supposed that the dataflow and controlflow of PN
     * is irreducible, therefore this cycle will correspond to an e.g. directed
     * elementary cycle. This cycle is also supposed to satisfy that it consists
     * of at least 2 transitions.
     *
     * @param firstVertexPos	position of vertex from which a new loop is
     * created
     * @param lastTrIndex 	transition index to be added to the path
     */
    public Loop createLoop(int firstVertexPos, int lastTrIndex) throws reachabilityException {
        // Needs one more vertex than transitions, and a start position inside the path.
        if ((pVertices.size() != pTransts.size() + 1) || !(pVertices.size() > firstVertexPos)) {
            throw new reachabilityException("Path incosistent.");
        }
        BitSet loop = new BitSet();
        BitSet states = new BitSet();
        // Example: Q0-t2->Q1-t5->Q2, firstVertexPos 1, lastTrIndex 7: loop holds t5's pMwTransts
        // entry and 7; states holds Q1 and Q2. lastTrIndex shares the bit set with pMwTransts
        // values, so it must use the same numbering.
        for (int i = firstVertexPos; i < pTransts.size(); i++) {
            loop.set(pMwTransts.get(i).intValue());
            states.set(pVertices.get(i).getVertId());
        }
        loop.set(lastTrIndex);
        states.set(getLastVertex().getVertId());
        return new Loop(pn, loop, states);
    }

    /**
     *
     * @param pn	currently analyzed Petri net
     * @return acumulated vector of transition tokens
     *
     * produces an integer vector of all the transitions and their applications
     * as is the list of transitions
     */
    public int[] transVector(PetriNet pn) {
        if (pTransts == null) {
            return null;
        }
        int[] trVector = new int[this.count_P];
        Arrays.fill(trVector, 0);

        // Sums post minus pre over pTransts, not pMwTransts. Example: firing a transition with
        // change (+1,-1) twice gives (2,-2).
        for (ListIterator<Integer> it = this.pTransts.listIterator(0); it.hasNext();) {
            final int trIndex = it.next();
            for (int i = 0; i < this.count_P; i++) {
                trVector[i] += pn.postt[i][trIndex] - pn.pre[i][trIndex];
            }
        }
        return trVector;
    }

    @Override
    public String toString() {
        int i;
        if (this.pTransts == null) {
            return this.pVertices.toString();
        }
        if (pVertices == null) {
            return this.pTransts.toString();
        }

        StringBuilder tt = new StringBuilder("");
        // Produces text like Q0-t2->Q1-t5->Q2.
        for (i = 0; i < this.pVertices.size(); i++) {
            tt.append("Q" + this.pVertices.get(i).getVertId());
            if (i < this.pTransts.size()) {
                tt.append("-t" + this.pTransts.get(i).toString() + "->");
            }
        }
        return tt.toString();
    }

    public int size() {
        return this.pVertices.size();
    }

    /**
     * removes pVertices and pTransts from \-index\
     *
     * @param index
     * @throws reachabilityException
     */
    private void removeFrom(int index) throws reachabilityException {
        if (index < 0) {
            throw new reachabilityException("Illegal parameter (index) value.");
        }

        int lastElmIndex = this.pVertices.size() - 1;
        if (pTransts == null) {
            while (index <= lastElmIndex) {
                this.pVertices.remove(lastElmIndex--);
            }
        } else if (this.pVertices.size() == this.pTransts.size() + 1) {
            // Removing the vertex at position k also removes transition k-1, which led into it.
            // Vertex 0 has no incoming transition. Example: [Q0,Q1,Q2] with [t0,t1] and index 1
            // leaves [Q0] and [].
            while (index <= lastElmIndex) {
                this.pVertices.remove(lastElmIndex);
                if (lastElmIndex > 0) {
                    this.pTransts.remove(lastElmIndex - 1);
                    this.pMwTransts.remove(lastElmIndex - 1);
                }
                lastElmIndex--;
            }
        } else {
            throw new reachabilityException("Path incosistent.");
        }
    }

    /**
     * set pVertices
     */
    public void setPVertices(List<Vertex> pVertices) {
        // Replaces the list reference without updating pVerticesFlag.
        this.pVertices = pVertices;
    }

    /**
     * returns pVertices
     */
    public List<Vertex> getPVertices() {
        return pVertices;
    }

    /**
     * set pTransts
     */
    public void setPTransts(List<Integer> pTransts) {
        this.pTransts = pTransts;
    }

    /**
     * get pTransts
     */
    public List<Integer> getPTransts() {
        return this.pTransts;
    }
}
