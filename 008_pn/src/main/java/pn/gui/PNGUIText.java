package pn.gui;

import edu.umd.cs.piccolo.nodes.PText;

/**
 * Všeobecná trieda textu
 */
public class PNGUIText extends PText {

	/**
	 * Vytvorí nový text
	 * @param parent
	 *            rodič
	 */
	public PNGUIText(Object parent) {

	}

	/**
	 * Vytvorí nový text
	 * @param text
	 *            text
	 * @param parent
	 *            rodič
	 */
	public PNGUIText(String text, Object parent) {
		super.setText(text);
	}

	/**
	 * Vytvorí nový text
	 * @param text
	 *            - text
	 * @param x
	 *            - x súradnica
	 * @param y
	 *            - y súradnica
	 * @param parent
	 *            - rodič
	 */
	public PNGUIText(String text, float x, float y, Object parent) {
		super.setText(text);
		setX(x);
		setY(y);
	}
}
