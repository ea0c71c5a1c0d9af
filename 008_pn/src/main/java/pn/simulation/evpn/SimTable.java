package pn.simulation.evpn;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import pn.evpn.logic.PNLEdge;
import pn.evpn.logic.PNLPetriNet;
import pn.evpn.logic.PNLPlace;
import pn.util.Constants;

public class SimTable extends pn.simulation.SimTable {

	/**
	 * Initialize a new SimTable
	 * @param net Petri net to simulate
	 */
	public SimTable(PNLPetriNet net) {
		super(net);
		fireableLines = 0;
		// There is one line per transition, in the net's transition order, until sort reorders
		// them.
		lines = new SimTableLine[net.getTransitions().size()];
		for (int i=0; i<lines.length; i++) {
			ArrayList<PNLEdge> ieList=new ArrayList<PNLEdge>();
			ArrayList<PNLEdge> oeList=new ArrayList<PNLEdge>();
			// Fill the arrays
			for (int j=0; j<net.getEdges().size(); j++) {
				// vertex1 is the edge's source, so edges leaving the transition are its outputs
				// and edges entering it (vertex2) are its inputs.
				if (net.getEdges().get(j).getVertex1().getId()
						.equals(net.getTransitions().get(i).getId())) {
					oeList.add((PNLEdge)net.getEdges().get(j));
				}
				if (net.getEdges().get(j).getVertex2().getId()
						.equals(net.getTransitions().get(i).getId())) {
					ieList.add((PNLEdge)net.getEdges().get(j));
				}
			}
			// Convert from ArrayLists to arrays
			PNLEdge[] inputEdgeArray = new PNLEdge[ieList.size()];
			for (int j=0; j<ieList.size(); j++) inputEdgeArray[j]=ieList.get(j);
			PNLEdge[] outputEdgeArray = new PNLEdge[oeList.size()];
			for (int j=0; j<oeList.size(); j++) outputEdgeArray[j]=oeList.get(j);
			lines[i] = new SimTableLine(net.getTransitions().get(i) , inputEdgeArray, outputEdgeArray);
		}
		// fire() picks indices from the last fireableLines slots, so it relies on sort setting
		// fireableLines and putting fireable lines at the end.
		sort();
	}

	/**
	 * Fires a Transition from the list of firable transitions in the SimTable.
	 * @param index Index of the transition in the Fireable Transitions list
	 * @return Gets the ID of the fired transition. Null if none fired successfully
	 */
	@Override
	public String fire(int index) {
		// The index is a position in the sorted lines array, and it becomes stale after each sort.
		// An index that is out of range throws instead of returning null.
		if ((fireableLines > 0) && (lines[index].getCanBeFiredBool())) {
    		lines[index].fire();
    		highLightFired(index);
    		// The consistency check runs after firing and before re-sorting. A mismatch only
    		// raises a warning; the firing is not undone.
    		checkConsistency();
        	String tID = lines[index].getTransition().getId();
        	sort();
        	return tID;
    	}
		return null;
	}
	
	/**
	 * Fires a Transition Randomly chozen from the list on fireable transitions in the SimTable.
	 * @return True if a Transition was fired, else false.
	 */
	@Override
	public boolean fire() {
		if (fireableLines > 0) {
			// For example, with 5 lines and 2 fireable, r is 4 or 3.
			int r = lines.length - 1 - (int) (Math.random() * fireableLines)  ;
			lines[r].fire();
			highLightFired(r); //IN ORDER TO HIGHLIGHT
			checkConsistency();
			sort();
			return true;
		}
		return false;
	}
	
	/**
	 * Places of type PE or PF must hold exactly getTokensByFunction() tokens. One blocking error
	 * dialog is shown for each place that does not.
	 */
	private void checkConsistency() {
		 for (int i=0; i<net.getPlaces().size(); i++) {
	        	if (((((PNLPlace)net.getPlaces().get(i)).getType()==Constants.EVPN_PE) 
	        			|| (((PNLPlace)net.getPlaces().get(i)).getType()==Constants.EVPN_PF))
	        			&& (((PNLPlace)net.getPlaces().get(i)).getTokens()!=
	        			((PNLPlace)net.getPlaces().get(i)).getTokensByFunction()) ) {
	        		JOptionPane.showMessageDialog(null, "Place "
	        			+net.getPlaces().get(i).getName() 
	        			+ "(" + net.getPlaces().get(i).getId() 
	        			+ ") contains wrong number of tokens!", "Warning!", JOptionPane.ERROR_MESSAGE);
	        	} 
	        }
	}
}
