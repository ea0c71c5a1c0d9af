package pn.simulation;

import pn.logic.IPNLTransition;
import pn.logic.PNLPetriNet;

/**
 * Virtual simulator class to be implemented for each extension.
 * 
 *
 */
public class Simulator {

	protected final PNLPetriNet petriNet;
	protected SimTable table;
	
	protected Simulation simulation;
	
	/**
	 * Firings are recorded only when this flag is true and a recorder has been set.
	 */
	boolean simulationIsRecorded;
	SimulationRecorder simulationRecorder;
	
	/**
	 * Initialises a new simulator
	 * @param net Petri net to be used for simulation
	 */
	public Simulator(PNLPetriNet net) {
		petriNet = net;
		// Show the texts of all places, transitions and edges
		for (int i=0;i<petriNet.getPlaces().size();i++) {
			petriNet.getPlaces().get(i).getGrPlace().showTexts();
		}
		for (int i=0;i<petriNet.getTransitions().size();i++) {
			petriNet.getTransitions().get(i).getGrTransition().showTexts();
		}
		for (int i=0;i<petriNet.getEdges().size();i++) {
			petriNet.getEdge(i).getGrEdge().showTexts();
		}		
		// After construction the table is never null, because reset builds it from the net.
		this.reset();
	}
	
	/**
	 * Make up to N random steps, stopping when no transition can be fired
	 * @param step Number of steps to take
	 */
	public void forward(int step) {
		for (int i=0;i<step; i++) {
			// Random steps stop at the first step that fires nothing. They are not passed to the
			// recorder; only fire(t) reports to it.
			if (!table.fire()) break;
		}
	}
	
	/**
	 * Fire a chosen transition
	 * @param t Transition to be fired
	 */
	public void fire(IPNLTransition t) {
		// The ID may be null when nothing fired, and the recorder ignores null IDs.
		String tID = table.fire(t);
		if (simulationIsRecorded && simulationRecorder!=null) {
			simulationRecorder.addFiredTransition(tID);
		}
	}
	
	/**
	 * Reset the simulator to its initial state
	 */
	public void reset() {
		// Every reset builds a new table from the net, which discards the previous table's line
		// order and counts.
		table = new SimTable(petriNet);
	}
	/**
	 * Set whether the simulation is recorded. 
	 */
	public void setSimulationIsRecorded(boolean rec) {
		simulationIsRecorded  = rec;
	}
	/**
	 * Set the simulation recorder that shall record the simulation
	 * @param simRec
	 */
	public void setSimulationRecorder(SimulationRecorder simRec) {
		simulationRecorder = simRec;
	}
}
