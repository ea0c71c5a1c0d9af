/*
 * Multiplication node: getValue multiplies all son values, giving 1 with no sons. getIntervalValue
 * multiplies the lows of every pair of every son together and the highs together, so [1,2] and
 * [3,4] give [3,8], returned as a single pair.
 */
package pn.util.translator.tree;

import java.util.ArrayList;

public class TreeFunctionMul extends Tree {
	
	public TreeFunctionMul(Tree parent) {
		super(parent);
	}
	
	public TreeFunctionMul() {}
	
	public double getValue() {
		double v = 1;
		for (int i = 0; i < sons.size(); i++) {		
			v *= sons.get(i).getValue();
		}
		return v;
	}
	
	public ArrayList<double[]> getIntervalValue() {
		ArrayList<double[]> ret = new ArrayList<double[]>();
		double[] v = new double[]{1,1};
		for (int i = 0; i < sons.size(); i++) {
			ArrayList<double[]> sonIntervals = sons.get(i).getIntervalValue();
			for (int j = 0; j < sonIntervals.size(); j++) {
				double[] v2 = sonIntervals.get(j);
				v[0] *= v2[0];
				v[1] *= v2[1];
			}
		}
		
		ret.add(v);
		return ret;
	}
	
	public String toString() {
		String s = node() + ": *[";
		for(int i=0; i<sons.size(); i++) {
			s+= sons.get(i).toString() + " | ";
		}
		s+= "]";
		return s;
	}

}
