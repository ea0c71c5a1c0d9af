/*
 * Computes an exclusive-or over the child values, treating any nonzero value as true and returning
 * 1 or 0; with no children it returns 0.
 */
package pn.util.translator.tree;

public class TreePredicateXor extends Tree {

    public TreePredicateXor(Tree parent) {
	super(parent);
    }

    public TreePredicateXor() {
	
    }

    @Override
    public double getValue() {
	boolean v = false;
	for (int i=0; i<this.sons.size(); i++) {
	    if (i == 0) {
		if (this.sons.get(i).getValue() == 0) {
		    v = false;
		} else {
		    v = true;
		}
	    } else if (this.sons.get(i).getValue() == 0) {
		v ^= false;
	    } else {
		// Each nonzero child after the first flips the result, so child values 1, 0, 2 give 0.
		v = !v;
	    }
	}
	return (v) ? 1 : 0;
    }
}
