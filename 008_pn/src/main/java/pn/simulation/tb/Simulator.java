/*
 * Adapts the generic simulator to TB nets, where each reset builds a fresh SimTable from the net
 * and the two mode flags.
 */
package pn.simulation.tb;

import pn.tb.logic.PNLPetriNet;

public class Simulator extends pn.simulation.Simulator {
	private boolean useStrong;
	private boolean useMonotonous;

	public Simulator(PNLPetriNet petriNet, boolean useMonotonous, boolean useStrong) {
		super(petriNet);
		this.useStrong = useStrong;
		this.useMonotonous = useMonotonous;
		// The reset call comes after both flags are assigned, because the table is built from
		// them.
		reset();
	}

	public void reset() {
		table = new SimTable((PNLPetriNet)petriNet, useMonotonous, useStrong);
	}
}
