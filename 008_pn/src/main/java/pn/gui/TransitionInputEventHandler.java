/*
 * Handles mouse input on a transition in the same way as the place handler, calling back into the
 * PNGUIPanel held in parent. A left press selects it, a double-click outside simulation opens the
 * transition dialog, and other clicks select it and show its texts. Hovering shows a popup with
 * only the name, and dragging moves the attached edges' texts.
 */
package pn.gui;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;

import java.awt.MouseInfo;
import java.awt.geom.Dimension2D;

import pn.dialogs.TransitionDialog;
import pn.logic.PNLVertex;

public class TransitionInputEventHandler extends PNBasicInputEventHandler{
	
	public TransitionInputEventHandler(PNode n, Object parent) {
		super(n, parent);
	}

	public void mousePressed(PInputEvent aEvent) {
		node.moveToFront();
		// left button adds the node to the selection
        if( aEvent.isRightMouseButton() ){
        	return;
        } 
        else {
        	// A transition that is already selected is not reselected, so the existing selection
        	// stays as it is.
        	if (!((PNGUIPanel)parent).isSelected(node)){
        		((PNGUIPanel)parent).forceSelectNode(node, !aEvent.isRightMouseButton());
        		((PNGUIPanel)parent).repaint();
		    }
		    return;
		}	
	}	
	
	public void mouseClicked(PInputEvent ev){
		
		if (ev.getClickCount() == 2 && !((PNGUIPanel)parent).isSimulating()){
			((PNGUIPanel)parent).setEdited(true);
			// Edits the transition's logic vertex against the selected editor's net, then
			// refreshes the properties table.
			TransitionDialog d = new TransitionDialog(null, true, (PNLVertex)((PNGUITransition)node).getPNLSelf(),
					((PNGUIPanel)parent).getMainFrame().getSelectedEditor().getPetriNet());
			d.showDialog();
			((PNGUIPanel)parent).getMainFrame().selectionChanged(null); // the properties table shows the new values
		}
		else {
			((PNGUIPanel)parent).forceSelectNode(node, true);
			((PNGUIPanel)parent).repaint();
		
			if (! ((PNGUIPanel)parent).isLevel1Shown())
				((PNGUIPanel)parent).setLevel1Shown(false);
			if (! ((PNGUIPanel)parent).isLevel2Shown())
				((PNGUIPanel)parent).setLevel2Shown(false);
			((PNGUIVertex)node).showTexts();
			((PNGUIVertex)node).showAdvancedTexts();
		}
	}
	public void mouseMoved(PInputEvent aEvent){
		// Unlike the place popup, this one lists only the name, since no marking is shown.
		String s = "<html><table bgcolor=#ffffcc cellspacing=0 cellpadding=1>";
			s += "<tr><td colspan=2 align=center><font size=2><u>Transition</u></font></td></tr>";
			s += "<tr><td><font color=blue size=2>Name: </font></td><td><font color=blue size=2>"+((PNGUITransition)node).getPNLSelf().getName()+"</font></td></tr>";
		s += "</table></html>";
		
		// Pointer position relative to the panel, offset 15 right and 40 up. For example,
		// (500,300) over a panel at (100,50) gives (415,210).
		int x = (int)MouseInfo.getPointerInfo().getLocation().getX() - (int)((PNGUIPanel)parent).getLocationOnScreen().getX() + 15;
		int y = (int)MouseInfo.getPointerInfo().getLocation().getY() - (int)((PNGUIPanel)parent).getLocationOnScreen().getY() - 40;
		((PNGUIPanel)parent).setPopupInfo(s, x, y, 150, 150);
	}
	
	public void mouseExited(PInputEvent aEvent){
		((PNGUIPanel)parent).hidePopupInfo();
	}
	
	public void  mouseDragged(PInputEvent aEvent){
		((PNGUIPanel)parent).setEdited(true);
        Dimension2D delta = aEvent.getDeltaRelativeTo(node);
	    // Flags each attached edge as being edited and shifts both its texts by the drag delta.
	    for(int i=0; i<((PNGUITransition)node).getEdgesCount(); i++ ){
	        ((PNGUITransition)node).getEdge(i).setIsBeingEdited(true);
	        ((PNGUITransition)node).getEdge(i).getBasicText().translate(delta.getWidth(), delta.getHeight());
	        ((PNGUITransition)node).getEdge(i).getAdvancedText().translate(delta.getWidth(), delta.getHeight());
	    }
	}

}
