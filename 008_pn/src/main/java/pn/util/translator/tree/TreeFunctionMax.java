/*
 * Maximum node built for max(...) calls. getValue returns the largest son value and needs at least
 * one son. getIntervalValue takes, over every pair of every son, the largest low and the largest
 * high separately, so [1,5] and [3,4] give [3,5], returned as a single pair.
 */
package pn.util.translator.tree;

import java.util.ArrayList;

public class TreeFunctionMax extends Tree {
	
	public TreeFunctionMax() {
		super();
	}
	
	public TreeFunctionMax(Tree parent) {
		super(parent);				
	}
	
	public double getValue() {
		double v = sons.get(0).getValue();
		for (int i = 1; i < sons.size(); i++) {
			double d=sons.get(i).getValue();
			if (v < d) {
				v = d;
			}
		}
		return v;
	}
	
	public ArrayList<double[]> getIntervalValue() {
		double[] v = new double[]{0,0};
		ArrayList<double[]> ret = new ArrayList<double[]>();
		for (int i = 0; i < sons.size(); i++) {
			ArrayList<double[]> sonIntervals=sons.get(i).getIntervalValue();
			for (int j = 0; j < sonIntervals.size(); j++) {
				double[] v2 = sonIntervals.get(j);
				if ((i == 0 && j == 0) || v[0] < v2[0])
					v[0] = v2[0];
				if ((i == 0 && j == 0) || v[1] < v2[1])
					v[1] = v2[1];
			}
		}
		ret.add(v);
		return ret;
	}
	
	public String toString() {
		String s = node() + ": max[";
		for(int i=0; i<sons.size(); i++) {
			s+= sons.get(i).toString() + " | ";
		}
		s+= "]";
		return s;
	}

}
