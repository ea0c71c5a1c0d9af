/*
 * Declares a place vertex that exposes an integer token count and its graphical PNGUIPlace.
 */
package pn.logic;

import pn.gui.PNGUIPlace;

public interface IPNLPlace extends IPNLVertex {

	public int getTokens();

	public void setTokens(int tokens);

	public void addToken(int value);

	public void decreaseTokens(int dt);

	public void increaseTokens(int dt);

	public PNGUIPlace getGrPlace();
}
