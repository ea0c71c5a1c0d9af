/*
 * Logical-and node over numeric truth values: getValue returns 0 as soon as a son evaluates to
 * exactly 0, and 1 otherwise, including when there are no sons. getIntervalValue starts from the
 * first son's pairs and intersects them with each later son's pairs, so the result can hold
 * several pairs or none.
 */
package pn.util.translator.tree;

import java.util.ArrayList;

public class TreePredicateAnd extends Tree {
	
	public TreePredicateAnd() {}
	
	public TreePredicateAnd(Tree parent) {
		super(parent);
	}
	
	public double getValue() {
		for (int i = 0; i < sons.size(); i++) {
			if (sons.get(i).getValue() == 0)
				return 0;
		}
		return 1;
	}
	
	public ArrayList<double[]> getIntervalValue() {
		ArrayList<double[]> v = new ArrayList<double[]>();
		ArrayList<double[]> v2;
		for (int i = 0; i < sons.size(); i++) {
			if (i != 0) {
				v2 = sons.get(i).getIntervalValue();
				// each interval of v meets each interval of v2
				ArrayList<double[]> v3 = new ArrayList<double[]>();
				for (int j = 0; j < v2.size(); j++) {					
					for (int k = 0; k < v.size(); k++) {				
						// Pairs overlap unless one ends before the other starts, so touching ends
						// still count: [0,3] and [3,5] give [3,3], while [0,2] and [3,5] are
						// dropped.
						if (!(v.get(k)[1] < v2.get(j)[0] || v.get(k)[0] > v2.get(j)[1]))
							v3.add(new double[]{
											(v.get(k)[0] < v2.get(j)[0]) ? v2.get(j)[0] : v.get(k)[0],
											(v.get(k)[1] > v2.get(j)[1]) ? v2.get(j)[1] : v.get(k)[1]});					
							
					}
				}
				v = v3;
			}
			else
				v = sons.get(i).getIntervalValue();
		}
		return v;
	}
}
