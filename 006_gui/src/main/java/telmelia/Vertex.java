package telmelia;

import java.util.Arrays;

/**
 * A state in the reachability graph of a Petri net. Per-transition arrays (next, calculated,
 * visited) are indexed by transition number and have count_T entries. Markings have count_P
 * entries, with PNtoolConstants.OMEGA meaning an unbounded place.
 */
public class Vertex {

    /**
     * vert_id is the identification number of this vertex
     */
    private int vert_id;
    /**
     * Copied from q by reomegalizeWrt, and compared by isEquivalentTo only when the caller asks
     * for it.
     */
    private int omegaId;
    /**
     * stateVector - actual marking of connected places in the Petri net;
     * the value 200000000 stands for omega
     */
    private int[] stateVector;
    /**
     * firstNonOmegalizedVector - state before it was first time omegalized
     */
    private int[] firstNonOmegalizedVector;
    /**
     * next - vector of transitions, values are references to next states
     */
    private Vertex[] next;
    /**
     * calculated - array of boolean values for all transitions
     */
    private boolean[] calculated;
    /**
     * visited - array of boolean values for all transitions
     */
    private boolean[] visited;
    private int count_P;
    private int count_T;
    /**
     * synchronic transition in some complete module case needs to remember and
     * know which transitions are fired from one marking (vertex)
     */
    private int[] synchronicTransitionFired;
    /**
     * temporary flag used for some search algorithms
     */
    public boolean seen;
    /**
     * Tarjan's algorithm for Strongly Connected Components
     */
    private int sccTempIndex;
    private int sccTempLowIndex;
    
    /**
     * Creates a new vertex (state) of a Petri net. Vertex has references
     * to next appropriate vertices (states).
     * @param count_P	number of places
     * @param count_T	number of transitions
     * @param statenumber	id of the vertex
     */
    public Vertex(int count_P, int count_T, int statenumber) {
        // The visited array is not allocated here, so initResetVisited(false) must run before
        // getNextTr(true) or setAsVisited. firstNonOmegalizedVector stays null until the first
        // marking is set or the first omega is written.
        this.count_P = count_P;
        this.count_T = count_T;
        vert_id = statenumber;
        omegaId = 0;
        stateVector = new int[count_P];
        next = new Vertex[count_T];
        calculated = new boolean[count_T];
        for (int i = 0; i < count_P; i++) {
            stateVector[i] = 0;
        }
        for (int i = 0; i < count_T; i++) {
            next[i] = null;
            calculated[i] = false;
        }
    }

    /**
     * Sets a state vector value to the current vertex.
     *
     * @param stateVctr	array of integers, that determine tokens from each place in the Petri net
     */
    public boolean setStateVector(int[] stateVctr) {
        // A null or wrong-length vector is rejected and leaves the current marking unchanged.
        if (stateVctr == null) {
            return false;
        }
        if (stateVctr.length != count_P) {
            return false;
        }
        for (int i = 0; i < count_P; i++) {
            stateVector[i] = stateVctr[i];
        }
        // Only the first accepted marking is kept as the snapshot; later calls do not touch it.
        if (firstNonOmegalizedVector == null) {
            firstNonOmegalizedVector = new int[stateVector.length];
            System.arraycopy(stateVector, 0, firstNonOmegalizedVector, 0, stateVector.length);
        }
        return true;
    }

    public int getStateVectorAt(final int i) {
        return stateVector[i];
    }

    public int getStateVectorLength() {
        return stateVector.length;
    }

    /**
     * @returns id of current vertex
     */
    public int getVertId() {
        return vert_id;
    }

    /**
     * sets vertex id of current vertex
     */
    public void setVertId(final int id) {
        vert_id = id;
    }

    public int getOmegaId() {
        return omegaId;
    }

    /**
     * @param transPreVect pre(t)
     * @param transVect change of marking caused by t
     * @return 0 means not enabled; 1 means enabled; 2 means enabled to omega
     */
    public byte enabled(final int[] transPreVect, final int[] transVect) {
        boolean toOmegOrEqual = true;
        if (transPreVect.length != count_P || transVect.length != count_P) {
            return 0;
        }
        // Omega places skip both tests, so they never block firing and never clear toOmegOrEqual.
        // Example: marking (1,w), pre (1,5), change (-1,3): place 0 passes with 0 left, but its
        // negative change gives 1 rather than 2.
        for (int i = 0; i < count_P; i++) {
            if (stateVector[i] == PNtoolConstants.OMEGA) {
                continue;
            } else if (stateVector[i] - transPreVect[i] < 0) {
                return 0;
            } else if (transVect[i] < 0) {
                toOmegOrEqual = false;
            }
        }
        if (toOmegOrEqual) {
            return 2;
        }
        return 1;
    }

    /**
     * @param transVect change of marking caused by t
     * @return state vector after t fires / returns null if a value is
     * over the limit or negative
     */
    public int[] firingResult(final int[] transVect) {
        final int[] stateAfterFiring = new int[count_P];
        for (int i = 0; i < count_P; i++) {
            // An omega place stays omega whatever the change.
            if (stateVector[i] == PNtoolConstants.OMEGA) {
                stateAfterFiring[i] = PNtoolConstants.OMEGA;
            } else {
                stateAfterFiring[i] = stateVector[i] + transVect[i];
                // A sum reaching the omega value would be read as omega, so it is rejected. An int
                // sum that wraps past Integer.MAX_VALUE turns negative and is also rejected.
                // Example with OMEGA = 200000000: 199999999 + 1 gives null.
                if ((stateAfterFiring[i] >= PNtoolConstants.OMEGA) || (stateAfterFiring[i] < 0)) {
                    return null;
                }
            }
        }
        return stateAfterFiring;
    }

    public Vertex getNext(int transIndex) {
        return next[transIndex];
    }
	
    /**
     * @return reference to the array of next place vertices
     */
    public Vertex[] getWholeNext() {
        // Returns the internal array, so writes through it change this vertex's successors.
        return next;
    }

    /**
     * @return index of next (unvisited, if requested) transition, or (-1) if not existing
     */
    public int getNextTr(final boolean unVisited) {
        // Scans from transition 0, so the lowest matching index wins. With unVisited set, visited
        // must already be allocated.
        for (int i = 0; i < count_T; i++) {
            if (next[i] != null) {
                if (!unVisited) {
                    return i;
                }
                if (!visited[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setNext(final int transIndex, Vertex q) {
        next[transIndex] = q;
    }

    public void resetCalculated(boolean notNullOnly) {
        // true clears only transitions that already have a successor; false clears every flag.
        if (notNullOnly) {
            for (int i = 0; i < count_T; i++) {
                if (next[i] != null) {
                    calculated[i] = false;
                }
            }
        } else {
            Arrays.fill(calculated, false);
            for (int i = 0; i < count_T; i++) {
                calculated[i] = false;
            }

        }
    }


	
	/**
	 * Returns truth value of having fired or not the transition
	 * associated with the given index
	 * 
	 * @param transIndex 
	 *		arbitrary transition index
	 * 
	 * @return true if the transition associated with the given index
	 * 		has already been fired, false otherwise.
	 */
	public boolean isCalculated(final int transIndex)
	{
		return calculated[transIndex];
	}

	/**
	 * Set as fired the current transition. 
	 * 
	 * @param transIndex
	 * 		index of the considered transition 
	 */
	public void setAsCalculated(final int transIndex)
	{
		calculated[transIndex] = true;
	}

	/**
	 * Reset all transitions to unvisited state. If necessary, also
	 * initialize the array of visited 
	 * 
	 * @param resetOnly
	 * 		if this flag is true, then the array of visited
	 * 		must be already allocated and is just reset to false values,
	 * 		otherwise it is created and then reset
	 */
	public void initResetVisited(final boolean resetOnly)
	{
		// Pass false on the first call. With true and no prior allocation, Arrays.fill gets a null
		// array.
		if (!resetOnly)
		{
			visited = new boolean[count_T];
		}
		Arrays.fill(visited, false);
	
	}
	
	/**
	 * Set the transition as visited already. 
	 * 
	 * @param transIndex
	 * 		id of the considered transition
	 */
	public void setAsVisited(final int transIndex)
	{
		visited[transIndex] = true;
	}



    /**
     *
     *
     * @param q	compared vertex
     * @return true if both vectors (and, if requested, omega ids) are the same
     */
    public boolean isEquivalentTo(Vertex q, boolean considerOmegaId) {
        // OMEGA is compared as a plain int here, so an omega place matches only another omega
        // place.
        if (stateVector.length != q.getStateVectorLength()) {
            return false;
        }
        if (considerOmegaId && (omegaId != q.getOmegaId())) {
            return false;
        }
        for (int i = 0; i < count_P; i++) {
            if (stateVector[i] != q.getStateVectorAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param q	compared vertex
     * @return true if all omegas of this are also omegas of q
     */
    public boolean hasSameOmegasAs(Vertex q) {
        // Checks one direction only: q may have omegas that this vertex lacks.
        for (int i = 0; i < count_P; i++) {
            if (stateVector[i] == PNtoolConstants.OMEGA) {
                if (q.getStateVectorAt(i) != PNtoolConstants.OMEGA) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @param q reference to a compared vertext
     */
    public void reomegalizeWrt(Vertex q) {
        for (int i = 0; i < count_P; i++) {
            if (q.getStateVectorAt(i) == PNtoolConstants.OMEGA) {
                // The marking is snapshotted before the first omega overwrite, so the pre-omega
                // values survive.
                if (getFirstNonOmegalizedVector() == null) {
                    firstNonOmegalizedVector = new int[stateVector.length];
                    System.arraycopy(stateVector, 0, getFirstNonOmegalizedVector(), 0, stateVector.length);
                }
                stateVector[i] = PNtoolConstants.OMEGA;
            }
        }
        omegaId = q.getOmegaId();
        // All calculated flags are cleared so every transition is fired again from the widened
        // marking.
        resetCalculated(false);
    }

    /**
     *
     * @param vector compared marking
     * @return true if at all positions there is omega or the same value
     * as in \vector array
     */
    public boolean covers(int[] vector) {
        if (getStateVectorLength() != vector.length) {
            return false;
        }
        for (int i = 0; i < count_P; i++) {
            // Non-omega places must match exactly, not just be greater or equal. Example: (w,2)
            // covers (7,2) but not (7,3).
            if (stateVector[i] != PNtoolConstants.OMEGA) {
                if (stateVector[i] != vector[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     *
     * @param q2 compared vertex
     * @returns int* -> vector with OMEGAS where \vert q2 is bigger than the
     * actual vertex
     * @returns int* [-1] -> this vector is equal to q2
     * @returns null -> this vector is bigger than q2 at some place
     */
    public int[] compareTo(Vertex q2) {
        int[] omegVect = new int[count_P];
        Arrays.fill(omegVect, 0);
        boolean omegalize = false;
        for (int j = 0; j < count_P; j++) {
            // Returns null at the first place where this is larger, even if earlier places were
            // smaller. OMEGA is larger than any finite count, so an omega here against a finite
            // value in q2 gives null.
            if (stateVector[j] > q2.getStateVectorAt(j)) {
                return null;
            }
            if (stateVector[j] < q2.getStateVectorAt(j)) {
                omegalize = true;
                // Example: this (1,0,2) against q2 (1,3,2) gives (0,OMEGA,0). The first entry of
                // such a vector is 0 or OMEGA, never -1, so callers can test element 0 to tell it
                // from the equality marker.
                omegVect[j] = PNtoolConstants.OMEGA;
            }
        }
        if (omegalize) {
            return omegVect;
        }
        int[] eqv = new int[1];
        eqv[0] = -1;
        return eqv;
    }

    /**
     * used in HTML rendering
     */
    public String toHtmlString() {
        // Reads place 0 unconditionally, so at least one place is required. &#969; is the HTML
        // entity for the Greek omega.
        StringBuffer sb0 = new StringBuffer();
        sb0.append("Q" + vert_id + " = ");
        if (stateVector[0] != PNtoolConstants.OMEGA) {
            sb0.append("(" + stateVector[0]);
        } else {
            sb0.append("(&#969;");
        }
        for (int i = 1; i < count_P; i++) {
            if (stateVector[i] != PNtoolConstants.OMEGA) {
                sb0.append("," + stateVector[i]);
            } else {
                sb0.append(",&#969;");
            }
        }
        sb0.append(")<BR>");
        return sb0.toString();
    }

    @Override
    public String toString() {
        // 200000001 in the first place marks the auxiliary vertex
        if (stateVector[0] == 200000001) {
            return new String("QAux");
        }
        StringBuffer sb0 = new StringBuffer();
        // The plain-text form shows the omega id and writes omega as w.
        sb0.append("Q" + vert_id + "/" + omegaId + "=");
        if (stateVector[0] != PNtoolConstants.OMEGA) {
            sb0.append("(" + stateVector[0]);
        } else {
            sb0.append("(w");
        }
        for (int i = 1; i < count_P; i++) {
            if (stateVector[i] != PNtoolConstants.OMEGA) {
                sb0.append("," + stateVector[i]);
            } else {
                sb0.append(",w");
            }
        }
        sb0.append(")");
        return sb0.toString();
    }

    /**
     * short name of the vertex
     */
    public String toShortString() {
        return new String("Q" + getVertId());
    }

    public void setOmegasWrt(int[] omegaVector) {
        for (int i = 0; i < count_P; i++) {
            // omegaVector needs at least count_P entries. Unlike reomegalizeWrt, this leaves
            // omegaId and the calculated flags unchanged.
            if (omegaVector[i] == PNtoolConstants.OMEGA) {
                if (getFirstNonOmegalizedVector() == null) {
                    firstNonOmegalizedVector = new int[stateVector.length];
                    System.arraycopy(stateVector, 0, getFirstNonOmegalizedVector(), 0, stateVector.length);
                }
                stateVector[i] = PNtoolConstants.OMEGA;
            }
        }
    }

    public void setOmegasWrt(Vertex q) {
        for (int i = 0; i < count_P; i++) {
            if (q.getStateVectorAt(i) == PNtoolConstants.OMEGA) {
                if (getFirstNonOmegalizedVector() == null) {
                    firstNonOmegalizedVector = new int[stateVector.length];
                    System.arraycopy(stateVector, 0, getFirstNonOmegalizedVector(), 0, stateVector.length);
                }
                stateVector[i] = PNtoolConstants.OMEGA;
            }
        }
    }

    public void setStateVectorAt(int i, int newVal) {
        // Writes directly and does not record firstNonOmegalizedVector.
        stateVector[i] = newVal;
    }

    public void setOmegaId(int newOmegaId) {
        omegaId = newOmegaId;
    }

    /**
     * Does the vertex have 2 or more non-null childs?
     */
    public boolean has2orMoreChilds() {
        // Counts non-null slots, not distinct targets: one vertex reached by two transitions, or a
        // self-loop, counts each time.
        int chCount = 0;
        for (int i = 0; i < count_T; i++) {
            if (next[i] != null) {
                if (chCount > 0) {
                    return true;
                }
                ++chCount;
            }
        }
        return false;
    }

    /**
     * Outputs transitions table row for automaton to Write
     *
     * @param inHtml	flag for writing in html
     * @return single line of actual vertex to all transitions
     */
    public String autMwGetTransTableRowAsString(boolean inHtml) {
        StringBuffer sb1 = new StringBuffer();

        if (inHtml) {
            sb1.append("<tr><th>Q" + vert_id);
        } else {
            sb1.append("\nQ" + vert_id + "/" + omegaId + "\t| ");
        }
        // Emits one cell per transition, with an empty cell where there is no successor, so
        // columns line up with transition indices.
        for (int i = 0; i < count_T; i++) {
            if (next[i] != null) {
                if (inHtml) {
                    sb1.append("<td>Q" + next[i].vert_id);
                } else {
                    sb1.append("Q" + next[i].vert_id + "/" + next[i].omegaId + "\t| ");
                }
            } else {
                if (inHtml) {
                    sb1.append("<td>&nbsp;");
                } else {
                    sb1.append("\t| ");
                }
            }
        }
        return sb1.toString();
    }

    public int[] getSynchronicTransitionFired() {
        return synchronicTransitionFired;
    }

    public void setSynchronicTransitionFired(int[] synchronicTransitionFired) {
        // Stores the caller's array reference, not a copy.
        this.synchronicTransitionFired = synchronicTransitionFired;
    }

    public int[] getFirstNonOmegalizedVector() {
        return firstNonOmegalizedVector;
    }

    public int getSccTempIndex() {
        return sccTempIndex;
    }

    public void setSccTempIndex(int val) {
        this.sccTempIndex = val;
    }

    public int getSccTempLowIndex() {
        return sccTempLowIndex;
    }

    public void setSccTempLowIndex(int val) {
        this.sccTempLowIndex = val;
    }
    
    /**
     * -1 means no strongly connected component has been assigned yet.
     */
    private int sccId = -1;
    public int getSccId() {
        return sccId;
    }

    public void setSccId(int val) {
        this.sccId = val;
    }
    
    private boolean inSccStack;
    public boolean isInSccStack() {
        return inSccStack;
    }

    public void setInSccStack(boolean val) {
        this.inSccStack = val;
    }
}
