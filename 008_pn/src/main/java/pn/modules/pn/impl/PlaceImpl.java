package pn.modules.pn.impl;

import java.io.Serializable;

import pn.modules.pn.IPlace;

/**
 * Trida, ktera implementuje miesto Petriho site
 * 
 */
public class PlaceImpl extends VertexImpl implements IPlace, Serializable {
	/**Pocet tokenov ulozenych v mieste*/
	private int tokens;
	
	/**
	 * Konstruktor iba s tokenmi
	 * 
	 * @param tokens Pocet tokenov
	 */
	public PlaceImpl(String id, String name, double namex, double namey, double x, double y, int tokens) {
		super(id, name, namex, namey, x, y);
		setTokens(tokens);
	}
	
	public PlaceImpl(String id, String name, String type, double namex, double namey, double x, double y, int tokens, Object aditionalData) {
		super(id, name, namex, namey, x, y);
		setTokens(tokens);
		setType(type);
		setAdditionalData(aditionalData);
	}
	
	@Override
	public int getTokens() { return tokens; }	
	public void setTokens(int t) { tokens = t; }
}
