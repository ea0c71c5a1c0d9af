/*
 * A Petri net transition that holds its array position, coordinates, name, a synchronic flag and
 * its attached arcs. addArc mirrors the place rule with the opposite pod value, so for pod 0 or 1
 * a place and a transition take opposite ends of the arc. dek starts at -1, and getName marks
 * synchronic transitions in the label.
 */
package pn.modules.pn.Impl;

import java.util.ArrayList;

import pn.modules.pn.ITransition;

public class Transition extends PnVertex implements ITransition {

	private int arrayIndex = -1;

	public int dek;
	private boolean synchronic;
	public int x, y;
	public String name;
	private ArrayList<Arc> arcs;
	private String id;

	/**
	 * Pozycja w tablicy.
	 * 
	 * @param pozycja
	 */
	public Transition(int pozycja, boolean synch, String id) {
		arcs = new ArrayList<Arc>();
		arrayIndex = pozycja;
		dek = -1;
		synchronic = synch;
		this.id = id;
	}

	@Override
	public ArrayList<Arc> getArcs() {
		return arcs;
	}

	@Override
	public int getArrayIndex() {
		return arrayIndex;
	}

	@Override
	public void setDek(int dek) {
		this.dek = dek;
	}

	@Override
	public int getDek() {
		return dek;
	}

	@Override
	public void addArc(Arc arc) {
		// Pod 1 makes this transition the source. Any other value, including 0, makes it the
		// target.
		if (arc.pod == 1) {
			arc.from = this;
		} else
			arc.to = this;
		arcs.add(arc);
	}

	@Override
	public String getName() {
		// A synchronic transition named t1 is labelled t1(sync).
		if (isSynchronic())
			return name + "(sync)";
		else
			return name;
	}

	@Override
	public double getNameX() {
		return x - 10;
	}

	@Override
	public double getNameY() {
		// Uses 15 rather than the place's 10, so y 50 puts the name at 35.
		return y - 15;
	}

	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public double getX(){
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	public boolean isSynchronic() {
		return synchronic;
	}

	public void setSynchronic(boolean synch) {
		synchronic = synch;
	}
	
	@Override
	public String getType(){
		return "";
	}
	
	@Override
	public Object getAdditionalData() {
		return null;
	}


}
