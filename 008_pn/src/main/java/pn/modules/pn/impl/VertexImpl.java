package pn.modules.pn.impl;

import java.io.Serializable;

import pn.modules.pn.IVertex;

/**
 * Trida, ktera implementuje vrchol Petriho site (spolocny predok miesta a prechodu)
 * 
 */
public class VertexImpl implements IVertex, Serializable {
	/**Identifikator vrcholu*/
	private String id;
	/**Nazov vrcholu*/
	private String name;
	/**X-ova pozicia nazvu (absolutna)*/
	private double nameX;
	/**Y-ova pozicia nazvu (absolutna)*/
	private double nameY;
	/**X-ova pozicia vrcholu*/
	private double x;
	/**Y-ova pozicia vrcholu*/
	private double y;
	/**Typ vrcholu*/
	private String type;
	/**Dodatocne parametre*/
	private Object data;
	
	/**
	 * Konstruktor z informacnych parametrov
	 */
	public VertexImpl(String id, String name, double namex, double namey, double x, double y) {
		this.id = id; this.name = name;
		nameX = namex; nameY = namey;
		this.x = x; this.y = y;
	}

	@Override
	public String getId() { return id; }

	@Override
	public String getName() { return name; }

	@Override
	public double getNameX() { return nameX; }

	@Override
	public double getNameY() { return nameY; }

	@Override
	public double getX() { return x; }

	@Override
	public double getY() { return y; }
	
	public void setType(String t) { type = t; }
	@Override
	public String getType() { return type; }
	
	public void setAdditionalData(Object o) { data = o; }
	@Override
	public Object getAdditionalData() { return data; }
}
