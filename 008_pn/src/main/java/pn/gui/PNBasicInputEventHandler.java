package pn.gui;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;

import java.awt.geom.Dimension2D;

/**
 * Basic mouse handler of a node on the canvas; dragging moves the node (a label)
 * and marks the net as edited
 */
public class PNBasicInputEventHandler extends PBasicInputEventHandler {

	/** The node this handler is attached to */
	protected PNode node;

	/** The canvas (PNGUIPanel) or the owner of the node */
	protected Object parent;

	public PNBasicInputEventHandler(PNode node, Object parent) {
		this.node = node;
		this.parent = parent;
	}

	/**
	 * Handler of a label
	 * @param label the label
	 * @param owner the vertex or edge the label belongs to
	 * @param panel the canvas
	 */
	public PNBasicInputEventHandler(PNode label, PNode owner, Object panel) {
		this(label, panel);
	}

	public void mouseDragged(PInputEvent aEvent) {
		Dimension2D delta = aEvent.getDeltaRelativeTo(node);
		node.translate(delta.getWidth(), delta.getHeight());
		if (parent instanceof PNGUIPanel)
			((PNGUIPanel) parent).setEdited(true);
		aEvent.setHandled(true);
	}
}
