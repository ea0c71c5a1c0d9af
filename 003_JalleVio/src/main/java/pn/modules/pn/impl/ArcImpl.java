/*
 * Holds one arc of a net: a starting and an ending vertex, an id, an integer count with an x/y
 * position, a list of knot points, a type string and an arbitrary data object. The constructor
 * sets everything except the type and the additional data through the setters, so those two stay
 * null until setType and setAdditionalData are called. Getters hand back the stored references, so
 * the knots list passed in is the same list callers later read and change.
 */
package pn.modules.pn.impl;

import java.util.ArrayList;

import pn.modules.pn.IArc;
import pn.modules.pn.IVertex;

public class ArcImpl implements IArc {
	/**
	 * Double arrays in arc order; their length is not checked anywhere.
	 */
	private ArrayList<double[]> knots;
	private IVertex vertex1;
	private IVertex vertex2;
	private String id;
	private int count;
	private double countX;
	private double countY;
	private String type;
	private Object data;

	/**
	 * vertex1 becomes the start and vertex2 the end; the setters are independent, so the order
	 * they run in does not matter.
	 */
	public ArcImpl(ArrayList<double[]> knots, IVertex vertex1, IVertex vertex2, String id, int count, double countx, double county){
		this.setKnots(knots);
		this.setCount(count);
		this.setCountX(countx);
		this.setCountY(county);
		this.setEndingVertex(vertex2);
		this.setStartingVertex(vertex1);
		this.setId(id);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public double getCountX() {
		return countX;
	}
	public void setCountX(double x) {
		countX = x;
	}

	@Override
	public double getCountY() {
		return countY;
	}
	public void setCountY(double y) {
		countY = y;
	}

	public void setCount(int c) {
		count = c;
	}

	@Override
	public IVertex getEndingVertex() {
		return vertex2;
	}
	public void setEndingVertex(IVertex v) {
		vertex2 = v;
	}

	@Override
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public ArrayList<double[]> getKnots() {
		return knots;
	}
	public void setKnots(ArrayList<double[]> k)
	{
		knots = k;
	}

	@Override
	public IVertex getStartingVertex() {
		return vertex1;
	}
	public void setStartingVertex(IVertex v) {
		vertex1 = v;
	}

	public void setType(String t) {
		this.type = t;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setAdditionalData(Object o) {
		this.data = o;
	}

	@Override
	public Object getAdditionalData() {
		return data;
	}

}
