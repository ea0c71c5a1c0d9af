/*
 * Leaf node bound to a place: its value is the place's token count, and its interval is the min
 * and max of the token selected for firing.
 */
package pn.util.translator.tree;

import java.util.ArrayList;

import pn.logic.IPNLPlace;
import pn.tb.logic.PNLPlace;

public class TreeVariable extends Tree {

    private IPNLPlace variable;

    public TreeVariable() {

    }

    public TreeVariable(Tree parent, IPNLPlace variable) {
	super(parent);
	this.variable = variable;
    }

    @Override
    public double getValue() {
	return this.variable.getTokens();
    }

    @Override
    public ArrayList<double[]> getIntervalValue() {
	ArrayList<double[]> ret = new ArrayList<double[]>();
	if (this.variable instanceof PNLPlace) {
	    // A negative token-to-fire index means no token is selected, so the interval collapses to
	    // [0,0].
	    if  (((PNLPlace)this.variable).getTokenToFire() < 0) {
		ret.add(new double[] {0,0});
		return ret;
	    }
	    ret.add(new double[] {((PNLPlace)this.variable).getToken( ((PNLPlace)this.variable).getTokenToFire() ).getMinValue(),
				((PNLPlace)this.variable).getToken( ((PNLPlace)this.variable).getTokenToFire() ).getMaxValue()});
	}
	// A place that is not a PNLPlace yields an empty list.
	return ret;
    }

}
