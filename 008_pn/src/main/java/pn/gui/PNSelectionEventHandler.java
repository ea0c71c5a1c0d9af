/*
 * Adapts Piccolo's selection handling to the Petri net canvas. Only a left-button drag starts the
 * base drag behaviour, and selection state is shown on a vertex through setSelected. An edge is
 * never passed to the base class itself: select and unselect replace it with its knots and its
 * non-Arrow children. Listed vertices turn the edited flag of their attached edges on when
 * selected and off when unselected.
 */
package pn.gui;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolox.event.PSelectionEventHandler;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

public class PNSelectionEventHandler extends  PSelectionEventHandler
{

	public PNSelectionEventHandler(PNode marqueeParent, PNode selectableParent) {
		super(marqueeParent, selectableParent);
	}

	protected void startDrag(final PInputEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) { 
			super.startDrag(e);
		}
	}

	public void decorateSelectedNode(final PNode node) {
		if (node instanceof PNGUIVertex){
			((PNGUIVertex)node).setSelected(true);
		}
	}

	public void undecorateSelectedNode(final PNode node) {
		if (node instanceof PNGUIVertex){
			((PNGUIVertex)node).setSelected(false);
		}	
	}
	
	public void select (PNode node){
		if(node instanceof PNGUIVertex){
			super.select(node);
		} else if(node instanceof PNGUIEdge){
			// The edge is wrapped in a one-element list so it goes through the collection path,
			// which swaps it for its knots and children.
			select(java.util.Collections.singletonList(node));
		}
	}
	
	public void select(Collection items){
		ArrayList items2 = new ArrayList(items);
		for(int i=0; i<items2.size(); i++){
			PNode p = (PNode)items2.get(i);
					  
		  if(p instanceof PNGUIEdge){
			  items2.remove(p);
			  for(int j=0; j<((PNGUIEdge)p).getKnotCount(); j++){
				  items2.add(((PNGUIEdge)p).getKnot(j));
			  }
			  for(int j=0; j<((PNGUIEdge)p).getChildrenCount(); j++){
				  if(!(((PNGUIEdge)p).getChild(j) instanceof Arrow)) items2.add(((PNGUIEdge)p).getChild(j));
			  }
			  // Steps back because removing the edge moved the next item into index i. For
			  // example, [E, V], where E has knots k1 and k2, becomes [V, k1, k2], and V is
			  // checked next. Appended items are checked too, since the loop re-reads the size.
			  i--;
		  }
		  
		  if(p instanceof PNGUIVertex){
			  for(int j=0; j<((PNGUIVertex)p).getEdgesCount(); j++){
				  ((PNGUIVertex)p).getEdge(j).setIsBeingEditedDontAutoTurnOff(true);
			  }
		  }
		
					  
			}
		super.select(items2);
	}
	
	/**
	 * Only vertices are unselected one at a time; any other node is ignored here.
	 */
	public void unselect (PNode node){
		if(node instanceof PNGUIVertex){
			super.unselect(node);
			node.repaint();
		}
	}
	
	/**
	 * Mirrors select(Collection) with the same edge expansion, but clears the edited flag on the
	 * edges of listed vertices.
	 */
	public void unselect(Collection items){
		ArrayList items2 = new ArrayList(items);
		for(int i=0; i<items2.size(); i++){
			PNode p = (PNode)items2.get(i);
					  
		  if(p instanceof PNGUIEdge){
			  items2.remove(p);
			  for(int j=0; j<((PNGUIEdge)p).getKnotCount(); j++){
				  items2.add(((PNGUIEdge)p).getKnot(j));
			  }
			  for(int j=0; j<((PNGUIEdge)p).getChildrenCount(); j++){
				  if(!(((PNGUIEdge)p).getChild(j) instanceof Arrow)) items2.add(((PNGUIEdge)p).getChild(j));
			  }
			  i--;
		  }
		  
		  if(p instanceof PNGUIVertex){
			  for(int j=0; j<((PNGUIVertex)p).getEdgesCount(); j++){
				  ((PNGUIVertex)p).getEdge(j).setIsBeingEditedDontAutoTurnOff(false);
			  }
		  }
		
					  
			}
		super.unselect(items2);
		
	}
}
