/*
 * Division node: getValue divides the first son's value by each later son's value in turn, giving
 * 0 with no sons. getIntervalValue divides low by the divisor's high and high by its low, so [4,8]
 * over [1,2] gives [2,8], returned as a single pair.
 */
package pn.util.translator.tree;

import java.util.ArrayList;

public class TreeFunctionDiv extends Tree {
	
	public TreeFunctionDiv(Tree parent) {
		super(parent);
	}
	
	public TreeFunctionDiv() {}
	
	public double getValue() {
		double v = 0;
		for (int i = 0; i < sons.size(); i++) {
			if (i == 0)
				v = sons.get(i).getValue();
			else
				v /= sons.get(i).getValue();
		}
		return v;
	}
	
	public ArrayList<double[]> getIntervalValue() {
		double[] v = new double[]{0,0};
		ArrayList<double[]> v2;
		for (int i = 0; i < sons.size(); i++) {
			v2 = sons.get(i).getIntervalValue();
			int j = 0;
			for (j = 0; j < v2.size(); j++) {
				if (i == 0 && j == 0) {
					v[0] = v2.get(j)[0];
					v[1] = v2.get(j)[1];
				}
				else {
					v[0] /= v2.get(j)[1];
					v[1] /= v2.get(j)[0];
				}
			}
		}
		ArrayList<double[]> ret = new ArrayList<double[]>();
		ret.add(v);
		return ret;
	}
	
	public String toString() {
		String s = node() + ": /[";
		for(int i=0; i<sons.size(); i++) {
			s+= sons.get(i).toString() + " | ";
		}
		s+= "]";
		return s;
	}

}
