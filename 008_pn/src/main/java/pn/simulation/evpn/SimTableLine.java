package pn.simulation.evpn;

import pn.evpn.logic.PNLEdge;
import pn.evpn.logic.PNLPlace;
import pn.logic.IPNLPlace;
import pn.logic.IPNLTransition;

/**
 * 
 * This class contains the basic data and functionality for one line of the SimTable.
 *
 */
public class SimTableLine extends pn.simulation.SimTableLine {

	/**
	 * Initialize a SimTableLine
	 * @param t Transition that this line refers to
	 * @param inputEdgeList Arc of input type of the transition
	 * @param outputEdgeList Arc of output type of the transition
	 */
	public SimTableLine(IPNLTransition t, PNLEdge[] inputEdgeList, PNLEdge[] outputEdgeList) {
		super(t, inputEdgeList, outputEdgeList);
	}

	/**
	 * Fires the transition terms of tokens in input and output places.
	 */
	@Override
	public void fire() {
		// Each edge moves count times the related place's tokens, or count times 1 when there is
		// no related place. For example, count 2 with a related place holding 3 tokens moves 6.
		// The multiplier is read as the loop runs, so a related place changed earlier in the same
		// firing gives its new value.
		for (int i=0; i< inputEdges.length; i++) {
			int multiplier = 1;
			if (((PNLEdge)inputEdges[i]).getRelPlace()!=null) {
				multiplier = ((PNLEdge)inputEdges[i]).getRelPlace().getTokens();
			}
			((IPNLPlace)inputEdges[i].getVertex1())
				.decreaseTokens(inputEdges[i].getCount()*multiplier);
			((IPNLPlace)inputEdges[i].getVertex1())
				.getGrPlace().repaint();
		}
		// Outputs are added only after all inputs have been removed, so output multipliers see the
		// reduced input places.
		for (int i=0; i< outputEdges.length; i++) {
			int multiplier = 1;
			if (((PNLEdge)outputEdges[i]).getRelPlace()!=null) {
				multiplier = ((PNLEdge)outputEdges[i]).getRelPlace().getTokens();
			}
			((PNLPlace)outputEdges[i].getVertex2())
				.increaseTokens(outputEdges[i].getCount()*multiplier);
		}
	}

	/**
	 * Checks if this transition can be fired and sets the SimTableLine variable canBeFired
	 * @return True if the transition is firable
	 */
	@Override
	public boolean refresh() {
		//Check transition input
		for (int i=0; i< getInputEdgesCount(); i++) {
			int multiplier = 1;
			if (((PNLEdge)getInputEdge(i)).getRelPlace()!=null) {
				multiplier = ((PNLEdge)getInputEdge(i)).getRelPlace().getTokens();
			}
			// For edges where getD() is true, the token check is skipped, but fire() still removes
			// their tokens.
			if (!((PNLEdge)getInputEdge(i)).getD() && 
					((getInputEdge(i).getCount()*multiplier) 
							> ((IPNLPlace)getInputEdge(i).getVertex1()).getTokens())) {
				super.setCanBeFired(false);
				return false;
			}
			// This value is only provisional. The result that counts is set when the method
			// returns.
			super.setCanBeFired(true);
		}
		
		// Check transition output
		for (int i=0; i< getOutputEdgesCount(); i++) {
			int multiplier = 1;
			if (((PNLEdge)getOutputEdge(i)).getRelPlace()!=null) {
				multiplier = ((PNLEdge)getOutputEdge(i)).getRelPlace().getTokens();
			}
			// When the output place is also an input place, the limit check uses the net change,
			// tokens minus input plus output. For example, with W=5, 4 tokens, input 2 and output
			// 3, the total is 5 and firing is allowed; without the shared input it would be 7 and
			// firing would be blocked.
			boolean v1Equalsv2 = false;
			int inEdge=0;
			// Only the first input edge from the same place is taken into account.
			for (inEdge=0; inEdge< getInputEdgesCount(); inEdge++) {
				if (((PNLEdge)getOutputEdge(i)).getVertex2().equals(getInputEdge(inEdge).getVertex1())) {
					v1Equalsv2 = true;
					break;
				}
			}
			if (v1Equalsv2) {
				int inMultiplier = 1;
				if (((PNLEdge)getInputEdge(inEdge)).getRelPlace()!=null) {
					inMultiplier = ((PNLEdge)getInputEdge(inEdge)).getRelPlace().getTokens();
				}
				// A W of -1 or lower means the place has no limit.
				if ((((PNLEdge)getOutputEdge(i)).getW()>-1) && (((PNLEdge)getOutputEdge(i)).getW() 
						< (((IPNLPlace)((PNLEdge)getOutputEdge(i)).getVertex2()).getTokens()
								-(getInputEdge(inEdge).getCount()*inMultiplier)
								+(((PNLEdge)getOutputEdge(i)).getCount()*multiplier)))) {
					super.setCanBeFired(false);
					return false;
				}
				super.setCanBeFired(true);	
			} else {
				if ((((PNLEdge)getOutputEdge(i)).getW()>-1) && (((PNLEdge)getOutputEdge(i)).getW() 
						< (((IPNLPlace)((PNLEdge)getOutputEdge(i)).getVertex2()).getTokens() 
								+(((PNLEdge)getOutputEdge(i)).getCount()*multiplier)))) {
					super.setCanBeFired(false);
					return false;
				}
				super.setCanBeFired(true);	
			}			
		}		
		super.setCanBeFired(true);
		// A transition with no edges is always fireable.
		return true;
	}

}
