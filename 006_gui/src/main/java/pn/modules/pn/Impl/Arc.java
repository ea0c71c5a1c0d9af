/*
 * One arc of the wizard net joining two PnVertex ends; the pod field tells its direction. Each Arc
 * stands for weight one, and a heavier arc is stored as several parallel Arc objects.
 */
package pn.modules.pn.Impl;

import java.util.ArrayList;

import pn.modules.pn.IArc;
import pn.modules.pn.IVertex;

public class Arc implements IArc {

	public PnVertex from;
	public PnVertex to;
	/** 0 - z miesta do prechodu, 1 - z prechodu do miesta */
	public int pod;
	/** pomocna znacka pri rozklade, 0 - nenavstivena */
	public int dek;
	private String id;

	public Arc(int pod, String id) {
		this.pod = pod;
		this.id = id;
	}

	@Override
	public ArrayList<double[]> getKnots() {
		return new ArrayList<double[]>();
	}

	@Override
	public IVertex getStartingVertex() {
		return from;
	}

	@Override
	public IVertex getEndingVertex() {
		return to;
	}

	@Override
	public int getCount() {
		// Always 1, because weight k is held as k separate arcs.
		return 1;
	}

	@Override
	public double getCountX() {
		// The label position is the midpoint of the two ends.
		return (from.getX() + to.getX()) / 2;
	}

	@Override
	public double getCountY() {
		return (from.getY() + to.getY()) / 2;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getType() {
		return "";
	}

	@Override
	public Object getAdditionalData() {
		return null;
	}

}
