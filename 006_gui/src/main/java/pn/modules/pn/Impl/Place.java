/*
 * A Petri net place that holds its array position, coordinates, token count, name and the arcs
 * attached to it. addArc makes this place the arc's source when pod is 0 and its target for any
 * other value, then adds the arc to the list. dek starts at -1 until setDek is called.
 */
package pn.modules.pn.Impl;

import java.util.ArrayList;

import pn.modules.pn.IPlace;

public class Place extends PnVertex implements IPlace {

	private int arrayIndex = -1;
	public int dek;
	public int x;
	public int y;
	public int marking;
	public String name;
	private ArrayList<Arc> arcs;
	private String id;
	public StringBuffer namePnml = new StringBuffer(50);
	/**
	 * Pozycja w tablicy.
	 * 
	 * @param pozycja
	 */
	public Place(int pozycja,String id) {
		arcs = new ArrayList<Arc>();
		arrayIndex = pozycja;
		dek = -1;
		this.id = id;
	}

	@Override
	public int getArrayIndex() {
		return arrayIndex;
	}

	@Override
	public ArrayList<Arc> getArcs() {
		// Returns the live list rather than a copy, so callers that change it change this place's
		// arcs.
		return arcs;
	}

	@Override
	public void addArc(Arc arc) {
		// For example, a pod 0 arc runs from this place, while a pod 1 arc ends here.
		if (arc.pod == 0) {
			arc.from = this;
		} else
			arc.to = this;
		arcs.add(arc);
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
	public int getTokens(){
		return marking;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public double getNameX() {
		// The label is offset 10 from the position on both axes: a place at (100, 50) draws its
		// name at (90, 40).
		return x - 10;
	}

	@Override
	public double getNameY() {
		return y - 10;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public double getX() {
		return x;
	}
	
	@Override
	public double getY(){
		return y;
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
