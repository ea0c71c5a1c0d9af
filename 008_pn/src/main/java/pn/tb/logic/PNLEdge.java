/*
 * Exposes the inherited begin and end vertices as vertex 1 and vertex 2, without adding any state.
 */
package pn.tb.logic;

import pn.logic.IPNLVertex;

public class PNLEdge extends pn.logic.PNLEdge{

	public PNLEdge(IPNLVertex v1, IPNLVertex v2) {
		super(v1, v2);
	}

	public PNLEdge(IPNLVertex begin, IPNLVertex end, String id, int count) {
		super(begin,end,id,count);
	}

	public IPNLVertex getVertex1() {
        return begin;
    }

	public IPNLVertex getVertex2() {
        return end;
    }

}
