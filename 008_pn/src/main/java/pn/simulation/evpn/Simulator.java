package pn.simulation.evpn;

import pn.evpn.logic.PNLPetriNet;

/**
 * Simulation engine for the evpn extension.
 * 
 *
 */
public class Simulator extends pn.simulation.Simulator {

	/**
	 * Initialise new simulation engine
	 * @param net Petri net to simulate
	 */
	public Simulator(PNLPetriNet net) {
		super(net);
		this.reset();
	}
	
	/**
	 * Reset the simulation engine
	 */
	@Override
	public void reset() {
		table = new SimTable((PNLPetriNet)petriNet);
	}

}
