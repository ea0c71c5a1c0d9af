/*
 * Equality predicate node that compares its children and yields 1 for true or 0 for false, both as
 * a scalar and as a degenerate interval.
 */
package pn.util.translator.tree;

import java.util.ArrayList;

public class TreePredicateEQ extends Tree {

	public TreePredicateEQ(Tree parent) {
		super(parent);
	}
	
	public TreePredicateEQ() {}

	public double getValue() {
		// Fewer than two children counts as false, and children beyond the first two are ignored.
		if (sons.size() < 2)
			return 0;
		return (sons.get(0).getValue() == sons.get(1).getValue()) ? 1 : 0;
	}
	
	/**
	 * Every interval of every child must exactly match the first child's first interval, otherwise
	 * [0,0] is returned; with no children, the result is [1,1].
	 */
	public ArrayList<double[]> getIntervalValue() {		
		double[] v = new double[2];
		ArrayList<double[]> v2;
		ArrayList<double[]> ret;
		for (int i = 0; i < sons.size(); i++) {
			v2 = sons.get(i).getIntervalValue();
			for (int j = 0; j < v2.size(); j++) {
				if (i == 0 && j == 0) {
					v[0] = v2.get(j)[0];
					v[1] = v2.get(j)[1];
				} 
				else if (v[0] != v2.get(j)[0] || v[1] != v2.get(j)[1]) {
					ret = new ArrayList<double[]>();
					ret.add(new double[]{0,0});
					return ret;					
				}
			}			
		}		
		ret = new ArrayList<double[]>();
		ret.add(new double[]{1,1});
		return ret;
	}
}
