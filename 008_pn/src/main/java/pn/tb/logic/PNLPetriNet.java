/*
 * Net type for TB nets; both constructors tag the base net with "TB".
 */
package pn.tb.logic;

import java.util.ArrayList;

public class PNLPetriNet extends pn.logic.PNLPetriNet {
	public PNLPetriNet(ArrayList<PNLEdge> el, ArrayList<PNLVertex> vl) {
		super((ArrayList)el,(ArrayList)vl,"TB");
	}

	public PNLPetriNet() {
		super("TB");
	}
}
