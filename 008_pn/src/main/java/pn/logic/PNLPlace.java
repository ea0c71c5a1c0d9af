/*
 * Models a place. On top of the vertex properties it stores its token count under Marking and a
 * default Color, then builds a PNGUIPlace for itself sized to the default place dimensions. Token
 * methods read and rewrite the Marking entry.
 */
package pn.logic;

import java.awt.Color;
import java.io.Serializable;

import pn.gui.PNGUIPlace;
import pn.util.Constants;

@SuppressWarnings("serial")
public class PNLPlace extends PNLVertex implements IPNLPlace, Serializable {

	public PNLPlace() {
		props.put("Marking", new Integer(0));
		props.put("Color", new Color(Constants.DEF_PLACE_COLOR));
		grVertex = new PNGUIPlace(this);
		// Keeps whatever position the new graphic has and applies only the default size.
		grVertex.setBounds(grVertex.getX(), grVertex.getY(), Constants.DEF_PLACE_WIDTH, Constants.DEF_PLACE_HEIGHT);

	}

	public PNLPlace(float x, float y) {
		super(x, y);
		props.put("Marking", new Integer(0));
		props.put("Color", new Color(Constants.DEF_PLACE_COLOR));
		grVertex = new PNGUIPlace(this);
		grVertex.setBounds(x, y, Constants.DEF_PLACE_WIDTH, Constants.DEF_PLACE_HEIGHT);
	}

	public PNLPlace(float x, float y, int tokens) {
		super(x, y);
		props.put("Marking", new Integer(tokens));
		props.put("Color", new Color(Constants.DEF_PLACE_COLOR));
		grVertex = new PNGUIPlace(this);
		grVertex.setBounds(x, y, Constants.DEF_PLACE_WIDTH, Constants.DEF_PLACE_HEIGHT);
		grVertex.setBounds(grVertex.getX(), grVertex.getY(), Constants.DEF_PLACE_WIDTH, Constants.DEF_PLACE_HEIGHT);
	}

	public PNLPlace(String name) {
		super(name);
		props.put("Marking", new Integer(0));
		props.put("Color", new Color(Constants.DEF_PLACE_COLOR));
		grVertex = new PNGUIPlace(this);
		// The graphic takes the vertex's name, read back through getName.
		getGrVertex().setName(getName());
		grVertex.setBounds(grVertex.getX(), grVertex.getY(), Constants.DEF_PLACE_WIDTH, Constants.DEF_PLACE_HEIGHT);
	}

	@Override
	public void setProperty(String key, Object value) throws Exception {

		if (key.equals("Marking")) {
			// Marking must arrive as decimal text; a non-String value or bad digits throws out of
			// this method.
			setTokens(Integer.parseInt((String) value));
		} else {
			super.setProperty(key, value);
		}
	}

	@Override
	public int getTokens() {
		return (Integer) props.get("Marking");
	}

	@Override
	public void setTokens(int tokens) {
		props.put("Marking", new Integer(tokens));
	}

	@Override
	public void decreaseTokens(int dt) {
		// Tokens are removed only when enough remain: with 3 tokens, dt 2 leaves 1, while dt 5
		// leaves 3 untouched.
		if (getTokens() >= dt)
			props.put("Marking", new Integer(getTokens() - dt));
	}

	@Override
	public void addToken(int value) {
		props.put("Marking", new Integer(getTokens() + 1));
	}

	@Override
	public void increaseTokens(int dt) {
		props.put("Marking", new Integer(getTokens() + dt));
	}

	@Override
	public PNGUIPlace getGrPlace() {
		return (PNGUIPlace) grVertex;
	}
}
