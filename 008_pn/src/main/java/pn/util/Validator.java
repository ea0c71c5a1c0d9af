package pn.util;

import pn.logic.PNLPetriNet;

public class Validator {

	/**
	 * Checks that every transition has at least one incoming and one outgoing edge.
	 */
	public static boolean validate(PNLPetriNet pn)
	{
		boolean input,output;

		// Only transitions are checked. A net with no transitions is valid.
		for(int i=0;i<pn.getTransitions().size();i++)
		{
			input = false;
			output = false;
			for(int j=0;j<pn.getEdges().size();j++)
			{
				// Vertex 2 is taken as the edge's target, so this is an incoming edge. Vertex 1 is
				// taken as its source, an outgoing edge.
				if(pn.getEdges().get(j).getVertex2().getId().equals(pn.getTransitions().get(i).getId()))
					input = true;
				if(pn.getEdges().get(j).getVertex1().getId().equals(pn.getTransitions().get(i).getId()))
					output = true;
			}
			if(!input || !output)
			{
				return false;
			}
		}
		return true;
	}
}
