/*
 * Numeric leaf of the expression tree holding a single value or an interval [value1, value2],
 * exposed as a scalar or as a one-element interval list.
 */
package pn.util.translator.tree;

import java.util.ArrayList;

public class TreeConstant extends Tree {

	private double value1;
	private double value2;
	
	public TreeConstant() {
		value1 = 0;
		value2 = 0;
	}
	
	public TreeConstant(Tree parent, double value) {
		super(parent);
		value1 = value;
		value2 = value;
	}
	
	public TreeConstant(Tree parent, double value1, double value2) {
		super(parent);
		this.value1 = value1;
		this.value2 = value2;		
	}
	
	/**
	 * Only the lower bound is returned, so a two-value constant evaluates as value1.
	 */
	public double getValue() {
		return value1;
	}
	
	public ArrayList<double[]> getIntervalValue() {
		ArrayList<double[]> ret = new ArrayList<double[]>();
		ret.add(new double[]{value1, value2});
		return ret;
	}
	
	public String toString() {
		String s = super.toString() + ": constant[";
		for(int i=0; i<sons.size(); i++) {
			s+= sons.get(i).toString() + " | ";
		}
		s+= "]";
		return s;
	}
}
