package pn.modules.pn.impl;

import java.io.Serializable;
import java.util.ArrayList;

import pn.modules.pn.IArc;
import pn.modules.pn.IVertex;

/**
 * Trida, ktera implementuje hranu Petriho site
 * 
 */
public class ArcImpl implements IArc, Serializable {
	/**Body, ktorymi prochzi hrana*/
	private ArrayList<double[]> knots;
	/**Zaciatocny vrchol hrany*/
	private IVertex vertex1;
	/**Koncovy vrchol hrany*/
	private IVertex vertex2;
	/**Identifikator hrany*/
	private String id;
	/**Vaha hrany*/
	private int count;
	/**X-ova pozicia vahy*/
	private double countX;
	/**Y-ova pozicia vahy*/
	private double countY;
	/**Typ hrany*/
	private String type;
	/**Dodatocne parametre*/
	private Object data;
	
	/**
	 * Konstruktor vytvoriaci novu hranu
	 * 
	 * @param knots Zoznam bodov, cez ktore hrana prechadza
	 * @param vertex1 Zaciatocny vrchol
	 * @param vertex2 Koncovy vrchol
	 */
	public ArcImpl(ArrayList<double[]> knots, IVertex vertex1, IVertex vertex2, String id, int count, double countx, double county) {
		setKnots(knots);
		setCount(count);
		setEndingVertex(vertex2);
		setStartingVertex(vertex1);
		setId(id);
		countX = countx; countY = county;
	}

	@Override
	public int getCount() { return count; }

	@Override
	public double getCountX() { return countX; }
	public void setCountX(double x) { countX = x; }
	
	@Override
	public double getCountY() { return countY; }
	public void setCountY(double y) { countY = y; }	
	
	public void setCount(int c) { count = c; }

	@Override
	public IVertex getEndingVertex() { return vertex2; }	
	public void setEndingVertex(IVertex v) { vertex2 = v; }

	@Override
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	
	@Override
	public ArrayList<double[]> getKnots() { return knots; }
	public void setKnots(ArrayList<double[]> k) { knots = k; }

	@Override
	public IVertex getStartingVertex() { return vertex1; }
	public void setStartingVertex(IVertex v) { vertex1 = v; }
	
	public void setType(String t) { type = t; }
	@Override
	public String getType() { return type; }
	
	public void setAdditionalData(Object o) { data = o; }
	@Override
	public Object getAdditionalData() { return data; }
}
