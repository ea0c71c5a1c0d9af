/*
 * Declares a transition vertex with a fireable flag and its graphical PNGUITransition.
 */
package pn.logic;

import pn.gui.PNGUITransition;

public interface IPNLTransition extends IPNLVertex {

	public PNGUITransition getGrTransition();

	public void setFireable(boolean fireable);
}
