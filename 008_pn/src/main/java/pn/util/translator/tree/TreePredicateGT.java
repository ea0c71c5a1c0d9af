/*
 * Strict counterpart of the greater-or-equal node: point values compare with >, and on intervals
 * an exact tie counts as false.
 */
package pn.util.translator.tree;

import java.util.ArrayList;

public class TreePredicateGT extends Tree {

    public TreePredicateGT(Tree parent) {
	super(parent);
    }

    public TreePredicateGT() {

    }

    @Override
    public double getValue() {
	if (sons.size() < 2) return 0;
	return (this.sons.get(0).getValue() > this.sons.get(1).getValue()) ? 1 : 0;
    }

    @Override
    public ArrayList<double[]> getIntervalValue() {
	double[] v = new double[2];
	for (int i = 0; i < sons.size(); i++) {
	    ArrayList<double[]> v2 = sons.get(i).getIntervalValue();
	    for (int j = 0; j < v2.size(); j++) {
		if (i == 0 && j == 0) {
		    v[0] = v2.get(j)[0];
		    v[1] = v2.get(j)[1];
		} else {
		    // Unlike the >= node, equal high ends also fail here, so [3,5] against [3,5] yields
		    // [0,0] while [3,5] against [3,4] yields [1,1].
		    if (v[0] < v2.get(j)[0] || (v[0] == v2.get(j)[0] && v[1] <= v2.get(j)[1])) {
			ArrayList<double[]> ret = new ArrayList<double[]>();
			ret.add(new double[] {0, 0});
			return ret;
		    }
		}
	    }
	}
	ArrayList<double[]> ret = new ArrayList<double[]>();
	ret.add(new double[] {1,1});
	return ret;
    }
}
