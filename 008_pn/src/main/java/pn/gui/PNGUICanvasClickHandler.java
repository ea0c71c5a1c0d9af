/*
 * Turns mouse events on the Petri net canvas into editing actions. It selects nodes, adds places
 * and transitions at the pointer, builds edges between a place and a transition with optional
 * knots in between, deletes items after a confirmation dialog, and fires transitions while a
 * simulator is set. Each handler first converts the event position into canvas coordinates using
 * the camera's view scale and view bounds. The toolbar state, read through casts to PNGUIToolBar,
 * picks the mode: mouseClicked handles selection, adding and simulation, and mouseReleased handles
 * deletion. Edge building spans several clicks, so the chosen endpoints, the knot list and
 * edgeStatus persist between events until removeAll or a finished edge resets them.
 */
package pn.gui;

import edu.umd.cs.piccolo.PNode;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import pn.logic.IPNLVertex;
import pn.logic.PNLPetriNet;
import pn.simulation.Simulator;
import pn.tb.logic.PNLEdge;
import pn.tb.logic.PNLPlace;
import pn.tb.logic.PNLTransition;
import pn.util.Constants;
import pn.util.NameGenerator;

public class PNGUICanvasClickHandler implements MouseListener {

	/**
	 * Held as Object but cast to PNGUIToolBar at every use, so anything else passed to the
	 * constructor throws ClassCastException on the first mouse event.
	 */
	public final Object toolBar;
	
	/**
	 * First endpoint for the EDGE entity mode; null means no endpoint is chosen yet. The addedge
	 * flow also writes it when a sequence finishes, and every mouseReleased overwrites it.
	 */
	private PNode tmpNode;
	/**
	 * Start node of the addedge flow, set when edgeStatus moves from 0 to 1.
	 */
	private PNode tmpNode2;
	/**
	 * End candidate of the addedge flow; null when the click hit neither a place nor a transition.
	 */
	private PNode tmpNode3;
	private PNLPetriNet petriNet;	
	/**
	 * Knots laid on empty canvas while an edge is being drawn. Each knot is added to the graphic
	 * layer at once so it is visible, and later either goes to the new edge or is removed from the
	 * layer on cancel.
	 */
	private ArrayList<PNode> tmpKnotList;
	/**
	 * Non-null exactly while a simulation runs; isSimulating reads only this field.
	 */
	private Simulator simulator;
	/*
	 * 0 = select start point
	 * 1 = select stop point / or add knots
	 * 2 = finish
	 */
	private int edgeStatus = 0;
	
	/**
	 * Without a simulator the handler starts in editing mode.
	 */
	public PNGUICanvasClickHandler(Object toolBar, PNLPetriNet petriNet) {
		this.toolBar = toolBar;		
		this.petriNet = petriNet;
		this.simulator = null;
	}
	
	/**
	 * While this simulator is set, clicks fire transitions instead of editing the net.
	 */
	public void startSimulation(Simulator sim){
		simulator = sim;
	}
	
	public void stopSimulation(){
		simulator = null;
	}
	
	public boolean isSimulating(){
		if (simulator != null) return true;
		else return false;
	}
	
	/**
	 * Cancels a half-drawn edge: it takes every temporary knot off the layer, unselects all, and
	 * resets edgeStatus, tmpNode2 and tmpNode3. tmpNode is left unchanged.
	 */
	public void removeAll(){		
		if(tmpKnotList != null){
			for(int i = 0; i < tmpKnotList.size(); i++){
				// An exception while removing one knot is swallowed, so the loop still reaches the
				// remaining knots.
				try{
					petriNet.getGrPetriNet().getLayer().removeChild(tmpKnotList.get(i));
				}catch(Exception e){
					
				}
			}	
			// Emptying the list keeps these knots from being attached to a later edge.
			tmpKnotList.clear();
		}				
		petriNet.getGrPetriNet().forceUnselectAll();
		edgeStatus = 0;
		tmpNode2 = null;
    	tmpNode3 = null;
    	petriNet.refresh();
	}	
	
	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
	}

	/**
	 * The order of steps matters: right-click handling and the selection reset come first, then
	 * coordinates, then simulation, then the addedge state machine, then the entity-add modes.
	 * Each early return skips all later steps.
	 */
	public void mouseClicked(MouseEvent me) {
		// A right click outside delete and addedge modes deselects the toolbar tools, and any
		// right click resets edge progress to status 0.
		if (SwingUtilities.isRightMouseButton(me)){ //right-click        
			if(!((PNGUIToolBar) toolBar).delete() && !((PNGUIToolBar) toolBar).addedge()){
				((PNGUIToolBar) toolBar).deselectAll();
			}		
			edgeStatus = 0;			
		}
	
		// A left click in any mode except addedge drops the previous selection before the click is
		// interpreted.
		if(petriNet.getGrPetriNet().isSelectedAnything() && !SwingUtilities.isRightMouseButton(me) && !((PNGUIToolBar) toolBar).addedge()){
			petriNet.getGrPetriNet().forceUnselectAll();
		}
		
		// In addedge mode a right click only cancels the edge in progress.
		if(((PNGUIToolBar) toolBar).addedge() && SwingUtilities.isRightMouseButton(me)){
			removeAll();
			return;
		}
		
		
		// Screen to canvas: a click at x=200 with view scale 2 and view bounds x=50 gives 200/2 +
		// 50 = 150.
		double xClicked = me.getX()/petriNet.getGrPetriNet().getCamera().getViewScale() +
			petriNet.getGrPetriNet().getCamera().getViewBounds().getX();
		double yClicked = me.getY()/petriNet.getGrPetriNet().getCamera().getViewScale() +
			petriNet.getGrPetriNet().getCamera().getViewBounds().getY();
		
		// Simulation takes precedence over every editing mode, including adding entities.
		if(isSimulating()){
			handleSimulationClick(xClicked, yClicked);
			return;			
		}
		
		// Status 0 picks the start node, status 1 picks the end node or lays knots, and status 2
		// finishes on the same click that reached it.
		if(((PNGUIToolBar) toolBar).addedge()){
			switch(edgeStatus){
				case 0: // select point
		    		// Starting again throws away the knots and selection left by an earlier
		    		// attempt.
		    		removeAll();
		    		tmpNode2 = ((PNGUIPanel) me.getSource()).getChildByPos((float) xClicked, (float) yClicked);
		    		// Only a place or a transition can start an edge. Any other click keeps status
		    		// 0, so the next click tries again.
		    		if (tmpNode2 != null && (tmpNode2 instanceof PNGUIPlace || tmpNode2 instanceof PNGUITransition)) {
			    		petriNet.getGrPetriNet().forceSelectNode(tmpNode2, false);			    		
			    		edgeStatus = 1;
		    		} else{
		    			return;
		    		}
		    		// Returning keeps the start-node click from also being handled as selection or
		    		// entity adding.
		    		return;	    		
				case 1: // select point
					// A hit on anything other than a place or transition counts as empty canvas.
					tmpNode3 = ((PNGUIPanel) me.getSource()).getChildByPos((float) xClicked, (float) yClicked);
					if(tmpNode3 instanceof PNGUIPlace || tmpNode3 instanceof PNGUITransition){
						
					}else{
						tmpNode3 = null;		
					}		    		
		    		// Clicking the start node again gives tmpNode3 == tmpNode2. That reaches the
		    		// else branch with a non-null tmpNode3, so nothing changes and status stays 1.
		    		if (tmpNode2 != null && tmpNode3 != null && tmpNode2 != tmpNode3) { //okay, we have other edge point, so move to edge
		    			// Two places or two transitions cannot be joined, so the whole attempt is
		    			// cancelled, knots included.
		    			if(tmpNode2.getClass() == tmpNode3.getClass()){		    				
		    				removeAll();
		    				return;
		    			}		    			
		    			// This uses break instead of return so that the switch below runs with
		    			// status 2 on the same click.
		    			edgeStatus = 2; 		    			
			    		petriNet.getGrPetriNet().forceSelectNode(tmpNode2, false);
			    		petriNet.getGrPetriNet().forceSelectNode(tmpNode3, false);
			    		break;
		    		}else{ //no edge point, so mark node as selected and add knots
		    			// Each click on empty canvas lays one more knot at the click point, kept
		    			// in click order.
		    			if(tmpNode3 == null){
		    				petriNet.getGrPetriNet().forceSelectNode(tmpNode2, false);
		    				if(tmpKnotList == null){
		    					tmpKnotList = new ArrayList<PNode>();		    					
		    				}
		    				
		    				PNGUIKnot n = new PNGUIKnot((float) xClicked, (float) yClicked, petriNet.getGrPetriNet());
		    				tmpKnotList.add(n);
		    				petriNet.getGrPetriNet().getLayer().addChild(n); 
		    				
		    			}
		    		}		    		
		    		// All status-1 clicks, whatever their outcome, stop here and do not reach the
		    		// entity-add modes.
		    		return;
	    	} 
		    	
			// Only reachable through the break above, so edgeStatus is 2 here.
			switch(edgeStatus){
				case 2: //finish
					// Finishing hands the start node to tmpNode and clears the addedge fields, so
					// the next addedge click starts a new sequence at status 0.
					tmpNode = tmpNode2;
		    		tmpNode2 = null;
		    		tmpNode3 = null;
		    		edgeStatus = 0;
		    		
			}
		}else{
			// Leaving addedge mode resets the status. Knots already placed stay on the layer until
			// a later cleanup.
			edgeStatus = 0;	
		}//END OF ADD EDGE EVENTS
		
		
		// With no entity to add, the click selects whatever it hits. The second argument passed to
		// forceSelectNode is false for right clicks.
		if(((PNGUIToolBar) toolBar).getEntityToAdd() == null) {
			PNode clicked = petriNet.getGrPetriNet().getChildByPos((float)xClicked, (float)yClicked);
			// Edges are searched only when no vertex is under the pointer, so a vertex that
			// overlaps an edge wins.
			if(clicked == null) clicked = petriNet.getGrPetriNet().getChildByPosIncludeEdges((float)xClicked, (float)yClicked);
			petriNet.getGrPetriNet().forceSelectNode(clicked, !SwingUtilities.isRightMouseButton(me));
		}

		// Adding a place first clears knots left by an unfinished edge, then creates the place at
		// the click.
		if(((PNGUIToolBar) toolBar).getEntityToAdd() == Constants.AddEntity.PLACE) {
			//remove previous edition objects
			if(tmpKnotList != null){
				for(int i = 0; i < tmpKnotList.size(); i++){
					try{
						petriNet.getGrPetriNet().getLayer().removeChild(tmpKnotList.get(i));					
					}catch(Exception e){
						
					}
				}	
				tmpKnotList.clear();
			}
			
			// The tb and evpn branches must come first, because the last test holds for any
			// non-null net of the field's declared type.
			if(petriNet instanceof pn.tb.logic.PNLPetriNet) {
				// The new place gets the next generated place id. It is then fetched back with
				// getLastVertexAdded so that input handlers can be attached to its shape and to
				// both text labels.
				this.petriNet.addVertex(new PNLPlace(NameGenerator.generateNextNewPlaceId(this.petriNet)));
				((PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace().addInputEventListener(
					new PlaceInputEventHandler(this.petriNet.getLastVertexAdded().getGrVertex(), 
					this.petriNet.getGrPetriNet()));
				((PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace().getBasicText().addInputEventListener(
					new PNBasicInputEventHandler(((PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace().
					getBasicText(), ((PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace(), 
					this.petriNet.getGrPetriNet()));
				((PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace().getAdvancedText().addInputEventListener(
					new PNBasicInputEventHandler(((PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace().
					getAdvancedText(), ((PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace(), 
					this.petriNet.getGrPetriNet()));
				((PNLPlace)this.petriNet.getLastVertexAdded()).setBounds(xClicked - 15,
					yClicked - 15, Constants.DEF_PLACE_WIDTH, Constants.DEF_PLACE_HEIGHT);
				((PNLPlace)this.petriNet.getLastVertexAdded()).refreshTexts();
			} else if(this.petriNet instanceof pn.evpn.logic.PNLPetriNet) {
				// Same steps as the tb branch, using the evpn place class.
				this.petriNet.addVertex(new pn.evpn.logic.PNLPlace(
					NameGenerator.generateNextNewPlaceId(this.petriNet)));
				((pn.evpn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace().
					addInputEventListener(new PlaceInputEventHandler(
					this.petriNet.getLastVertexAdded().getGrVertex(), 
					this.petriNet.getGrPetriNet()));
				((pn.evpn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace().getBasicText().
					addInputEventListener(new PNBasicInputEventHandler(((pn.evpn.logic.PNLPlace)
					this.petriNet.getLastVertexAdded()).getGrPlace().getBasicText(), 
					((pn.evpn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace(), 
					this.petriNet.getGrPetriNet()));
				((pn.evpn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace().getAdvancedText().
					addInputEventListener(new PNBasicInputEventHandler(((pn.evpn.logic.PNLPlace)
					this.petriNet.getLastVertexAdded()).getGrPlace().getAdvancedText(), 
					((pn.evpn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace(), 
					this.petriNet.getGrPetriNet()));
				((pn.evpn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).setBounds(xClicked - 15,
					yClicked - 15, Constants.DEF_PLACE_WIDTH, Constants.DEF_PLACE_HEIGHT);
				((pn.evpn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).refreshTexts();
			} else if(this.petriNet instanceof pn.logic.PNLPetriNet) {
				// Same steps again, using the base place class.
				this.petriNet.addVertex(new pn.logic.PNLPlace(
					NameGenerator.generateNextNewPlaceId(this.petriNet)));
				((pn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace().
					addInputEventListener(new PlaceInputEventHandler(
					this.petriNet.getLastVertexAdded().getGrVertex(), 
					this.petriNet.getGrPetriNet()));
				((pn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace().getBasicText().
					addInputEventListener(new PNBasicInputEventHandler(((pn.logic.PNLPlace)
					this.petriNet.getLastVertexAdded()).getGrPlace().getBasicText(), 
					((pn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace(), 
					this.petriNet.getGrPetriNet()));
				((pn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace().getAdvancedText().
					addInputEventListener(new PNBasicInputEventHandler(((pn.logic.PNLPlace)
					this.petriNet.getLastVertexAdded()).getGrPlace().getAdvancedText(), 
					((pn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).getGrPlace(), 
					this.petriNet.getGrPetriNet()));
				((pn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).setBounds(xClicked - 15,
					yClicked - 15, Constants.DEF_PLACE_WIDTH, Constants.DEF_PLACE_HEIGHT);
				((pn.logic.PNLPlace)this.petriNet.getLastVertexAdded()).refreshTexts();
			}
			// Marks the net as modified after any of the three branches.
			this.petriNet.getGrPetriNet().setEdited(true);
		}

		// Adding a transition mirrors adding a place, using transition ids, handlers and default
		// sizes.
		if(((PNGUIToolBar) toolBar).getEntityToAdd() == Constants.AddEntity.TRANSITION) {
			//remove previous edition objects
			if(tmpKnotList != null){
				for(int i = 0; i < tmpKnotList.size(); i++){
					// Knots left by an unfinished edge are removed before the new transition is
					// placed.
					this.petriNet.getGrPetriNet().getLayer().removeChild(tmpKnotList.get(i));
				}	
				tmpKnotList.clear();
			}
			
			if(this.petriNet instanceof pn.tb.logic.PNLPetriNet) {
				this.petriNet.addVertex(new PNLTransition(
					NameGenerator.generateNextNewTransId(this.petriNet)));
				((PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition().
					addInputEventListener(new TransitionInputEventHandler(
					this.petriNet.getLastVertexAdded().getGrVertex(), 
					this.petriNet.getGrPetriNet()));
				((PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition().getBasicText().
					addInputEventListener(new PNBasicInputEventHandler(((PNLTransition)
					this.petriNet.getLastVertexAdded()).getGrTransition().getBasicText(), 
					((PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition(), 
					this.petriNet.getGrPetriNet()));
				((PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition().getAdvancedText().
					addInputEventListener(new PNBasicInputEventHandler(((PNLTransition)
					this.petriNet.getLastVertexAdded()).getGrTransition().getAdvancedText(), 
					((PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition(), 
					this.petriNet.getGrPetriNet()));
				((PNLTransition)this.petriNet.getLastVertexAdded()).setBounds(xClicked - 15,
					yClicked - 15, Constants.DEF_TRANSITION_WIDTH, Constants.DEF_TRANSITION_HEIGHT);
				((PNLTransition)this.petriNet.getLastVertexAdded()).refreshTexts();
			} else if(this.petriNet instanceof pn.evpn.logic.PNLPetriNet) {
				this.petriNet.addVertex(new pn.evpn.logic.PNLTransition(
					NameGenerator.generateNextNewTransId(this.petriNet)));
				((pn.evpn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition().
					addInputEventListener(new TransitionInputEventHandler(
					this.petriNet.getLastVertexAdded().getGrVertex(), 
					this.petriNet.getGrPetriNet()));
				((pn.evpn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition().
					getBasicText().addInputEventListener(new PNBasicInputEventHandler(
					((pn.evpn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).
					getGrTransition().getBasicText(), ((pn.evpn.logic.PNLTransition)
					this.petriNet.getLastVertexAdded()).getGrTransition(), this.petriNet.getGrPetriNet()));
				((pn.evpn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition().
					getAdvancedText().addInputEventListener(new PNBasicInputEventHandler(
					((pn.evpn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition().
					getAdvancedText(), ((pn.evpn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).
					getGrTransition(), this.petriNet.getGrPetriNet()));
				((pn.evpn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).setBounds(xClicked - 15,
					yClicked - 15, Constants.DEF_TRANSITION_WIDTH, Constants.DEF_TRANSITION_HEIGHT);
				((pn.evpn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).refreshTexts();	
			} else if(this.petriNet instanceof pn.logic.PNLPetriNet) {
				this.petriNet.addVertex(new pn.logic.PNLTransition(
					NameGenerator.generateNextNewTransId(this.petriNet)));
				((pn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition().
					addInputEventListener(new TransitionInputEventHandler(
					this.petriNet.getLastVertexAdded().getGrVertex(), 
					this.petriNet.getGrPetriNet()));
				((pn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition().
					getBasicText().addInputEventListener(new PNBasicInputEventHandler(((pn.logic.PNLTransition)
					this.petriNet.getLastVertexAdded()).getGrTransition().getBasicText(),
					((pn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition(),
					this.petriNet.getGrPetriNet()));
				((pn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition().
					getAdvancedText().addInputEventListener(new PNBasicInputEventHandler(((pn.logic.PNLTransition)
					this.petriNet.getLastVertexAdded()).getGrTransition().getAdvancedText(),
					((pn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).getGrTransition(),
					this.petriNet.getGrPetriNet()));
				((pn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).setBounds(xClicked - 15,
					yClicked - 15, Constants.DEF_TRANSITION_WIDTH, Constants.DEF_TRANSITION_HEIGHT);
				((pn.logic.PNLTransition)this.petriNet.getLastVertexAdded()).refreshTexts();	
				
			}
			// Marks the net as modified after any of the three branches.
			this.petriNet.getGrPetriNet().setEdited(true);
		}
		
		// In this mode, the first click on a vertex stores it, clicks on empty canvas lay knots,
		// and a click on a second vertex creates the edge.
		if(((PNGUIToolBar) toolBar).getEntityToAdd() == Constants.AddEntity.EDGE) {					
			if(this.petriNet.getGrPetriNet().getChildByPos((float)xClicked, 
					(float)yClicked) != null) {			
			
				if(this.tmpNode == null) {	
					// A fresh list per edge, since the previous list object was passed to the last
					// edge created.
					tmpKnotList = new ArrayList<PNode>();
					this.tmpNode = ((PNGUIPanel)me.getSource()).getChildByPos((float)xClicked,
						(float)yClicked);
				}else{
					PNode tmpNode2 = this.petriNet.getGrPetriNet().getChildByPos(
						(float)xClicked, (float)yClicked);
					// Clicking the stored endpoint again does nothing, so it stays chosen.
					if(tmpNode2 != this.tmpNode) {
						// If an edge already joins these two nodes in this direction, both
						// endpoints are nulled, so neither type test below matches and the next
						// vertex click starts over. An edge in the opposite direction is still
						// allowed.
						for(int i = 0; i < this.petriNet.getEdges().size(); i++) {
							if(this.petriNet.getEdge(i).getVertex1().getGrVertex().equals(this.tmpNode) &&
							this.petriNet.getEdge(i).getVertex2().getGrVertex().equals(tmpNode2)) {
								this.tmpNode = null;
								tmpNode2 = null;
							}
						}
						
						// Place to transition: the edge class is picked by net type, with the same
						// branch order as for vertices.
						if(this.tmpNode instanceof PNGUIPlace && tmpNode2 instanceof PNGUITransition) {
							if(this.petriNet instanceof pn.tb.logic.PNLPetriNet) {
								this.petriNet.addEdge(new PNLEdge(((PNGUIPlace)this.tmpNode).getPNLSelf(),
										((PNGUITransition)tmpNode2).getPNLSelf(), NameGenerator.generateNextNewEdgeId(
										this.petriNet), 1));
							} else if(this.petriNet instanceof pn.evpn.logic.PNLPetriNet) {
								this.petriNet.addEdge(new pn.evpn.logic.PNLEdge(((PNGUIPlace)this.tmpNode).getPNLSelf(),
										((PNGUITransition)tmpNode2).getPNLSelf(), NameGenerator.generateNextNewEdgeId(
									this.petriNet), 1));
							} else if(this.petriNet instanceof PNLPetriNet) {
								this.petriNet.addEdge(new pn.logic.PNLEdge(((PNGUIPlace)this.tmpNode).getPNLSelf(),
										((PNGUITransition)tmpNode2).getPNLSelf(), NameGenerator.generateNextNewEdgeId(
									this.petriNet), 1));
							}
							// Like vertices, the edge line and both of its labels get input
							// handlers.
							this.petriNet.getLastEdgeAdded().getGrEdge().addInputEventListener(
								new EdgeInputEventHandler(this.petriNet.getLastEdgeAdded().getGrEdge(),
								this.petriNet.getGrPetriNet()));
							this.petriNet.getLastEdgeAdded().getGrEdge().getBasicText().addInputEventListener(
								new PNBasicInputEventHandler(this.petriNet.getLastEdgeAdded().getGrEdge().
								getBasicText(), this.petriNet.getLastEdgeAdded().getGrEdge(), 
								this.petriNet.getGrPetriNet()));
							this.petriNet.getLastEdgeAdded().getGrEdge().getAdvancedText().addInputEventListener(
								new PNBasicInputEventHandler(this.petriNet.getLastEdgeAdded().getGrEdge().
								getAdvancedText(), this.petriNet.getLastEdgeAdded().getGrEdge(), 
								this.petriNet.getGrPetriNet()));
							// The knots laid since the first endpoint are passed to the new edge.
							this.petriNet.getLastEdgeAdded().replaceKnots(tmpKnotList);	
							this.petriNet.refresh();
							// Clearing the endpoint makes the next vertex click start a new edge.
							this.tmpNode = null;
							this.petriNet.getGrPetriNet().setEdited(true);
							return;							
						}
						
						// Transition to place: the same steps with the endpoints in the other
						// order.
						if(this.tmpNode instanceof PNGUITransition && tmpNode2 instanceof PNGUIPlace) {
							if(this.petriNet instanceof pn.tb.logic.PNLPetriNet) {
								this.petriNet.addEdge(new PNLEdge(((PNGUITransition)this.tmpNode).getPNLSelf(),
										((PNGUIPlace)tmpNode2).getPNLSelf(), NameGenerator.generateNextNewEdgeId(
									this.petriNet), 1));
							} else if(this.petriNet instanceof pn.evpn.logic.PNLPetriNet) {
								this.petriNet.addEdge(new pn.evpn.logic.PNLEdge(((PNGUITransition)this.tmpNode).getPNLSelf(),
										((PNGUIPlace)tmpNode2).getPNLSelf(), NameGenerator.generateNextNewEdgeId(
									this.petriNet), 1));
							} else if(this.petriNet instanceof PNLPetriNet) {
								this.petriNet.addEdge(new pn.logic.PNLEdge(((PNGUITransition)this.tmpNode).getPNLSelf(),
										((PNGUIPlace)tmpNode2).getPNLSelf(), NameGenerator.generateNextNewEdgeId(
									this.petriNet), 1));
							}
							this.petriNet.getLastEdgeAdded().getGrEdge().addInputEventListener(
								new EdgeInputEventHandler(this.petriNet.getLastEdgeAdded().getGrEdge(),
								this.petriNet.getGrPetriNet()));
							this.petriNet.getLastEdgeAdded().getGrEdge().getBasicText().addInputEventListener(
								new PNBasicInputEventHandler(this.petriNet.getLastEdgeAdded().getGrEdge().
								getBasicText(), this.petriNet.getLastEdgeAdded().getGrEdge(), 
								this.petriNet.getGrPetriNet()));
							this.petriNet.getLastEdgeAdded().getGrEdge().getAdvancedText().addInputEventListener(
								new PNBasicInputEventHandler(this.petriNet.getLastEdgeAdded().getGrEdge().
								getAdvancedText(), this.petriNet.getLastEdgeAdded().getGrEdge(), 
								this.petriNet.getGrPetriNet()));
							this.petriNet.getLastEdgeAdded().replaceKnots(tmpKnotList);	
							this.petriNet.refresh();
							
							this.tmpNode = null;
							this.petriNet.getGrPetriNet().setEdited(true);
							return;
						}					
					}
				}			
			}else{ //knot
				// Clicks on empty canvas lay knots only once a first endpoint exists; before that
				// they are ignored.
				if(this.tmpNode != null) {
					PNode tmpNode2 = this.petriNet.getGrPetriNet().getChildByPos((float)xClicked,
						(float)yClicked);
					if(tmpNode2 == null){
						// The knot goes into both the list and the layer, so it is visible now and
						// handed to the edge later.
						PNGUIKnot n = new PNGUIKnot((float) xClicked, (float) yClicked, petriNet.getGrPetriNet());
						tmpKnotList.add(n);
						this.petriNet.getGrPetriNet().getLayer().addChild(n);
					}
				}
			}
    	
		}	
	}

	/**
	 * Only a transition under the pointer is fired. The canvas is repainted after every simulation
	 * click, whether or not anything fired.
	 */
	private void handleSimulationClick(double xClicked, double yClicked) {
		PNode v = petriNet.getGrPetriNet().getChildByPos((float)xClicked, (float)yClicked);
		if(v instanceof PNGUITransition){
			simulator.fire(((PNGUITransition)v).getPNLSelf());
		}
		
		petriNet.getGrPetriNet().repaint();
	}

	/**
	 * Handles deletion in delete mode, using the same coordinate conversion as mouseClicked.
	 */
	public void mouseReleased(MouseEvent me) {
    	double xClicked = me.getX()/this.petriNet.getGrPetriNet().getCamera().getViewScale() +
    		this.petriNet.getGrPetriNet().getCamera().getViewBounds().getX();
    	double yClicked = me.getY()/this.petriNet.getGrPetriNet().getCamera().getViewScale() +
    		this.petriNet.getGrPetriNet().getCamera().getViewBounds().getY();
    	
    	// The selection size is read before anything changes, and it decides between the edge-only
    	// path and the multi-item path.
    	int selectedCount = ((PNGUIPanel)me.getSource()).getSelected().size();
    	
    	// Every release overwrites tmpNode, the field the EDGE mode uses as its first endpoint.
    	// Vertices are looked up first and edges second.
    	tmpNode = null;
    	tmpNode = ((PNGUIPanel)me.getSource()).getChildByPos((float)xClicked, (float)yClicked);
		IPNLVertex v = null;
    	if(tmpNode == null) tmpNode = ((PNGUIPanel)me.getSource()).getChildByPosIncludeEdges((float)xClicked, (float)yClicked);		
    	
		// First path: a single left click with nothing selected, or with an edge under the
		// pointer. Only an edge is deleted here; with nothing selected and a vertex under the
		// pointer nothing happens.
		if (((PNGUIToolBar) toolBar).delete() && !SwingUtilities.isRightMouseButton(me) && (selectedCount == 0 || tmpNode instanceof PNGUIEdge) && me.getClickCount() == 1 ) {
			if(tmpNode instanceof PNGUIEdge){ //delete edge only case
				int c = JOptionPane.showConfirmDialog(null, "Do you want to delete selected edge?", "Warning!", JOptionPane.YES_NO_OPTION);
				switch(c){
					case JOptionPane.YES_OPTION: 
						if(tmpNode instanceof PNGUIEdge){
							// On YES the edge is removed from the net, the net is marked modified
							// and the selection is cleared.
							petriNet.removeEdge(((PNGUIEdge) tmpNode).getPNLSelf());
							tmpNode = null;
							petriNet.getGrPetriNet().setEdited(true);
							((PNGUIPanel)me.getSource()).forceUnselectAll();
						}									    				    					
						break;
					case JOptionPane.NO_OPTION:return;
					case JOptionPane.CANCEL_OPTION:return;
				}	
			}
		}else if(((PNGUIToolBar) toolBar).delete() && !SwingUtilities.isRightMouseButton(me) && selectedCount > 0 && me.getClickCount() == 1 ){
			// Releasing on empty canvas deletes nothing, even with a selection.
			if(tmpNode != null){
	    		//count selected places and transitions
				int vertexCount = 0;	    		
	    		ArrayList<PNode> selected = ((PNGUIPanel)me.getSource()).getSelected();
	    		// Only places and transitions are counted. For example, two selected places and
	    		// one selected edge produce "delete 2 selected item(s)".
	    		for(int j = selectedCount-1; j >= 0; j--){
					tmpNode = selected.get(j);
					if(tmpNode instanceof PNGUIPlace){
						vertexCount++;
					}else if(tmpNode instanceof PNGUITransition){
						vertexCount++;											    				
					}
				}
				int c = JOptionPane.showConfirmDialog(null, "Do you want to delete " + String.valueOf(vertexCount) + " selected item(s)?", "Warning!", JOptionPane.YES_NO_OPTION);
				switch(c){
				case JOptionPane.YES_OPTION: 
					for(int j = selectedCount-1; j >= 0; j--){
						tmpNode = selected.get(j);
						v = null;
						if(tmpNode instanceof PNGUIPlace){
							v = ((PNGUIPlace) tmpNode).getPNLSelf();
						}else if(tmpNode instanceof PNGUITransition){
						    v = ((PNGUITransition) tmpNode).getPNLSelf();
						}else if(tmpNode instanceof PNGUIEdge){
							// A selected edge is removed directly. v stays null, so no vertex
							// removal follows for it.
							petriNet.removeEdge(((PNGUIEdge) tmpNode).getPNLSelf());
							tmpNode = null;
						}							    				    					
					    			    		
						if(v == null) tmpNode = null;
						
						//remove all linked edges
						for(int i = petriNet.getEdges().size()-1; i >= 0; i--){
							if(petriNet.getEdge(i).getVertex1() == v || petriNet.getEdge(i).getVertex2() == v){
								petriNet.removeEdge(i);
							}
						}	    										    					
					    			        
						//remove current vertex
						tmpNode = null;	    			        
						// The vertex is removed only after its linked edges, so no remaining edge
						// refers to it.
						if(v != null) petriNet.removeVertex(v);					
						petriNet.getGrPetriNet().setEdited(true);
					} //for
					
					((PNGUIPanel)me.getSource()).forceUnselectAll();	
					return;
				case JOptionPane.NO_OPTION:return;
				case JOptionPane.CANCEL_OPTION:return;
				}
				
			}
			
			
		}

		
	}

}
