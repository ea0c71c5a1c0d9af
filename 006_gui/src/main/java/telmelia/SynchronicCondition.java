/*
 * Builds per-vertex storage sized from its state vector: an empty list of int arrays, plus loop
 * fields only when the vertex's omega id is positive.
 */
package telmelia;

import java.util.ArrayList;

public class SynchronicCondition {

	private int stateVectorLength;

	private ArrayList<int[]> finitePart;

	private int[] loopBaseValue;

	private ArrayList<LoopCondition> loopConditions;

	public SynchronicCondition(Vertex v, MwAutomaton mw) {
		this.stateVectorLength = v.getStateVectorLength();
		this.finitePart = new ArrayList<int[]>();

		// Otherwise loopBaseValue and loopConditions stay null, so any reader must check for null
		// first.
		if (v.getOmegaId() > 0) {
			this.loopBaseValue = new int[stateVectorLength];
			this.loopConditions = new ArrayList<LoopCondition>();
		}
	}

}
