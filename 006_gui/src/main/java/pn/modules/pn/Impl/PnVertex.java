/*
 * Common base for places and transitions. Each subclass supplies its own arc list, array position
 * and dek value.
 */
package pn.modules.pn.Impl;

import java.util.ArrayList;

import pn.modules.pn.IVertex;

public abstract class PnVertex implements IVertex {

	public abstract ArrayList<Arc> getArcs();
	
	public abstract void addArc(Arc arc);
	
	public abstract int getArrayIndex();
	
	public abstract void setDek(int dek);
	
	public abstract int getDek();
	
}
