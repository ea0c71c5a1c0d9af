package pn.modules.pn.impl;

import java.io.Serializable;

import pn.modules.pn.ITransition;

/**
 * Trida, ktera implementuje prechod Petriho site
 * 
 */
public class TransitionImpl extends VertexImpl implements ITransition, Serializable {
	/**
	 * Konstrukto iba z informacnych parametrov
	 */
	public TransitionImpl(String id, String name, double namex, double namey, double x, double y) {
		super(id, name, namex, namey, x, y);
	}
}
