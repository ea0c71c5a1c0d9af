/*
 * Logical OR of its children: on point values it returns 1 once any child yields exactly 1, and on
 * intervals it gathers the children's intervals and merges overlapping or touching ones.
 */
package pn.util.translator.tree;

import java.util.ArrayList;

public class TreePredicateOr extends Tree {

    public TreePredicateOr(Tree parent) {
	super(parent);
    }

    public TreePredicateOr() {
	
    }

    @Override
    public double getValue() {
	for(int i=0; i<this.sons.size(); i++) {
	    if (this.sons.get(i).getValue() == 1)
		return 1;
	}
	return 0;
    }

    @Override
    public ArrayList<double[]> getIntervalValue() {
	ArrayList<double[]> v = new ArrayList<double[]>();
	for (int i = 0; i < sons.size(); i++) {
	    if (i != 0) {
		ArrayList<double[]> v2 = sons.get(i).getIntervalValue();
		for (int j = 0; j < v2.size(); j++) {
		    if (v.size() == 0)
			v.add(new double[]{v2.get(j)[0], v2.get(j)[1]});
		    for (int k = 0; k < v.size(); k++) {
			// Closed intervals overlap unless one ends before the other starts; overlap widens
			// v[k] to cover both, otherwise a copy is appended and k skips one extra entry.
			if (  !( (v.get(k)[1] < v2.get(j)[0]) || (v.get(k)[0] > v2.get(j)[1]) )) {
			    v.set(k, new double[] {
				 (v.get(k)[0] > v2.get(j)[0]) ? v2.get(j)[0] : v.get(k)[0] ,
				 (v.get(k)[1] < v2.get(j)[1]) ? v2.get(j)[1] : v.get(k)[1]
			    });
			} else {
			    v.add(new double[]{v2.get(j)[0], v2.get(j)[1]});
			    k++;
			}
		    }
		}
	    } else {
		v = sons.get(i).getIntervalValue();
	    }
	}
	// merge overlapping intervals until nothing changes
	boolean b = true;
	while (b) {
	    b = false;
	    for (int i = 0; i < v.size(); i++) {
		for (int j = 0; j < v.size(); j++) {
		    if (i == j) {
			continue;
		    } else if (v.get(i)[0] <= v.get(j)[0] && v.get(i)[1] >= v.get(j)[0]) {
			v.get(i)[1] = Math.max(v.get(i)[1], v.get(j)[1]);
			v.remove(j);
			if (i >= j) i--;
			j--;
			b = true;
		    } else if (v.get(i)[1] >= v.get(j)[0] && v.get(i)[1] <= v.get(j)[1]) {
			v.get(i)[0] = v.get(j)[0];
			v.get(i)[1] = v.get(j)[1];
			v.remove(j);
			if(i >= j) i--;
			j--;
			b = true;
		    }
		    
		}
	    }
	}
	return v;
    }
}
