/*
 * Base node of an expression tree, holding a parent link and an ordered list of sons that
 * subclasses read when they override getValue and getIntervalValue. On its own a node evaluates to
 * 0 and to an empty interval list, and toString prints each node and then its sons in brackets,
 * recursing through the subtree.
 */
package pn.util.translator.tree;

import java.util.ArrayList;

public class Tree {
	
	protected Tree parent;
	protected ArrayList<Tree> sons; 

	public Tree(Tree parent) {
		this.parent = parent;
		this.sons = new ArrayList<Tree>();
	}
	
	public Tree() {
		this.parent = null;
		this.sons = new ArrayList<Tree>();
	}
	
	public void setParent(Tree parent) {
		this.parent = parent;
	}
	
	public void addSon(Tree son) {
		this.sons.add(son);
	}
	
	public void addSon(int index, Tree son) {
		this.sons.add(index, son);
	}
	
	public Tree getSon(int index) {
		return this.sons.get(index);
	}
	
	public void replaceSon(Tree oldS, Tree newS) {
		// indexOf compares with equals, which Tree does not override, so oldS must be the very son
		// object; if it is absent, set receives -1 and throws.
		this.sons.set(sons.indexOf(oldS), newS);	
	}
	
	public int getSonsCount() {
		return this.sons.size();
	}
	
	public void removeSon(Tree son) {
		this.sons.remove(son);
	}
	
	public void removeSon(int index) {
		this.sons.remove(index);
	}
	
	public double getValue() {
		return 0;
	}
	
	public ArrayList<double[]> getIntervalValue() {
		return new ArrayList<double[]>();
	}
		
	public Tree getParent() {
		return parent;
	}
	
	/** The node itself, without its sons that toString lists */
	protected String node() {
		return super.toString();
	}

	public String toString() {
		String s = node() + ":[";
		for(int i=0; i<sons.size(); i++) {
			s+= sons.get(i).toString() + " | ";
		}
		s+= "]";
		return s;
	}
}
