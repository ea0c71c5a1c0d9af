package pn.logic;

import java.awt.Color;
import java.io.Serializable;

import pn.gui.PNGUITransition;

@SuppressWarnings("serial")
public class PNLTransition extends PNLVertex implements IPNLTransition,
		Serializable {

	public PNLTransition() {
		props.put("Color", new Color(0xffffff));
		grVertex = new PNGUITransition(this);
		((PNGUITransition) grVertex).setBounds(grVertex.getX(),
				grVertex.getY(), 30, 30);
	}

	public PNLTransition(float x, float y) {
		super(x, y);
		props.put("Color", new Color(0xffffff));
		grVertex = new PNGUITransition(this);
		grVertex.setBounds(x, y, 30, 30);
	}

	public PNLTransition(String name) {
		super(name);
		props.put("Color", new Color(0xffffff));
		grVertex = new PNGUITransition(this);
		getGrVertex().setName(getName());
		((PNGUITransition) grVertex).setBounds(grVertex.getX(),
				grVertex.getY(), 30, 30);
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
