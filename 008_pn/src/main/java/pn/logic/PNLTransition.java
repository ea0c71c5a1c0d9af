/*
 * Models a transition: it adds a default Color to the vertex properties, builds a PNGUITransition
 * for itself sized to the default transition dimensions, and forwards fireability to that graphic.
 */
package pn.logic;

import java.awt.Color;
import java.io.Serializable;

import pn.gui.PNGUITransition;
import pn.util.Constants;

@SuppressWarnings("serial")
public class PNLTransition extends PNLVertex implements IPNLTransition,
		Serializable {

	public PNLTransition() {
		props.put("Color", new Color(Constants.DEF_TRANSITION_COLOR));
		grVertex = new PNGUITransition(this);
		((PNGUITransition) grVertex).setBounds(grVertex.getX(),
				grVertex.getY(), Constants.DEF_TRANSITION_WIDTH, Constants.DEF_TRANSITION_HEIGHT);
	}

	public PNLTransition(float x, float y) {
		super(x, y);
		props.put("Color", new Color(Constants.DEF_TRANSITION_COLOR));
		grVertex = new PNGUITransition(this);
		// Unlike the other two constructors, this one places the graphic at the given x and y as
		// well as sizing it.
		grVertex.setBounds(x, y, Constants.DEF_TRANSITION_WIDTH, Constants.DEF_TRANSITION_HEIGHT);
	}

	public PNLTransition(String name) {
		super(name);
		props.put("Color", new Color(Constants.DEF_TRANSITION_COLOR));
		grVertex = new PNGUITransition(this);
		getGrVertex().setName(getName());
		((PNGUITransition) grVertex).setBounds(grVertex.getX(),
				grVertex.getY(), Constants.DEF_TRANSITION_WIDTH, Constants.DEF_TRANSITION_HEIGHT);
	}

	@Override
	public PNGUITransition getGrTransition() {
		return (PNGUITransition) grVertex;
	}

	@Override
	public void setFireable(boolean fireable) {
		((PNGUITransition) grVertex).setFireable(fireable);
	}
}
