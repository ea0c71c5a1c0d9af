/*
 * Remainder node: getValue rounds every son to the nearest long and folds them with %, so 7.4 and
 * 2.6 give 7 % 3 = 1, and a divisor that rounds to 0 throws ArithmeticException. getIntervalValue
 * always reports the single pair [0,0].
 */
package pn.util.translator.tree;

import java.util.ArrayList;

public class TreeFunctionMod extends Tree {
	
	public TreeFunctionMod(Tree parent) {
		super(parent);
	}
	
	public TreeFunctionMod() {}
	
	public double getValue() {
		long v = 0;
		for (int i = 0; i < sons.size(); i++) {
			if (i == 0)
				v = Math.round(sons.get(i).getValue());
			else
				v %= Math.round(sons.get(i).getValue());
		}
		return v;
	}
	
	public ArrayList<double[]> getIntervalValue() {
		ArrayList<double[]> ret = new ArrayList<double[]>();
		ret.add(new double[]{0,0});
		return ret;
	}
	
	public String toString() {
		String s = node() + ": %[";
		for(int i=0; i<sons.size(); i++) {
			s+= sons.get(i).toString() + " | ";
		}
		s+= "]";
		return s;
	}

}
