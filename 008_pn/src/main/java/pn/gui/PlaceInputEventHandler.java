/*
 * Handles mouse input on a place, calling back into the PNGUIPanel held in parent; parent must be
 * a PNGUIPanel and node a PNGUIPlace, or the casts fail. A left press brings the place to front
 * and selects it. A double-click outside simulation opens the place dialog, and any other click
 * selects the place and shows its texts. Hovering shows an HTML popup with the name and marking,
 * leaving hides it, and dragging carries the attached edges' texts along.
 */
package pn.gui;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;

import java.awt.MouseInfo;
import java.awt.geom.Dimension2D;

import pn.dialogs.PlaceDialog;
import pn.logic.PNLVertex;

public class PlaceInputEventHandler extends PNBasicInputEventHandler{
	
	public PlaceInputEventHandler(PNode n, Object parent) {
		super(n, parent);
	}

	public void mousePressed(PInputEvent aEvent) {
		node.moveToFront();
		// left button adds the node to the selection
        if( aEvent.isRightMouseButton() ){
        	return;
        } 
        else {
        	// An already selected place is left alone, so pressing on it keeps the current
        	// selection unchanged.
        	if (!((PNGUIPanel)parent).isSelected(node)){
        		((PNGUIPanel)parent).forceSelectNode(node, !aEvent.isRightMouseButton());
        		((PNGUIPanel)parent).repaint();
		    }
		    return;
		}	
	}	
	
	public void mouseClicked(PInputEvent ev){
		
		if (ev.getClickCount() == 2 && !((PNGUIPanel)parent).isSimulating())
		{
			((PNGUIPanel)parent).setEdited(true);
			
			// The dialog edits the place's logic vertex within the selected editor's net; the
			// properties table is refreshed once showDialog returns.
			PlaceDialog d = new PlaceDialog(null, true,
					(PNLVertex)((PNGUIPlace)node).getPNLSelf(),
					((PNGUIPanel)parent).getMainFrame().getSelectedEditor().getPetriNet());
			d.showDialog();
			((PNGUIPanel)parent).getMainFrame().selectionChanged(null); // the properties table shows the new values
		}
		else 
	    {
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
		String s = "<html><table bgcolor=#ffffcc cellspacing=1 cellpadding=1>";
			s += "<tr><td colspan=2 align=center><font size=2><u>Place</u></font></td></tr>";
			s += "<tr><td><font color=blue size=2>Name: </font></td><td><font color=blue size=2>"+((PNGUIPlace)node).getPNLSelf().getName()+"</font></td></tr>";
			s += "<tr><td><font color=green size=2>Marking: </font></td><td><font color=green size=2>"+((PNGUIPlace)node).getPNLSelf().getTokens()+"</font></td></tr>";
		s += "</table></html>";
		
		// The popup is placed at the pointer converted to panel coordinates, shifted 15 right and
		// 40 up. For example, a pointer at (500,300) over a panel at (100,50) gives (415,210).
		int x = (int)MouseInfo.getPointerInfo().getLocation().getX() - (int)((PNGUIPanel)parent).getLocationOnScreen().getX() + 15;
		int y = (int)MouseInfo.getPointerInfo().getLocation().getY() - (int)((PNGUIPanel)parent).getLocationOnScreen().getY() - 40;
		((PNGUIPanel)parent).setPopupInfo(s, x, y, 150, 150);
	}
	
	public void mouseExited(PInputEvent aEvent){
		((PNGUIPanel)parent).hidePopupInfo();
	}
	
	public void  mouseDragged(PInputEvent aEvent){
		Dimension2D delta = aEvent.getDeltaRelativeTo(node);
		((PNGUIPanel)parent).setEdited(true);
		// Every attached edge is flagged as being edited, and its basic and advanced texts move by
		// the same delta so they follow the dragged place.
		for(int i=0; i<((PNGUIPlace)node).getEdgesCount(); i++ ){
	        ((PNGUIPlace)node).getEdge(i).setIsBeingEdited(true);
	        ((PNGUIPlace)node).getEdge(i).getBasicText().translate(delta.getWidth(), delta.getHeight());
	        ((PNGUIPlace)node).getEdge(i).getAdvancedText().translate(delta.getWidth(), delta.getHeight());
	    }
	}
}
