package pn.simulation;

import pn.logic.IPNLPlace;
import pn.logic.IPNLTransition;
import pn.logic.PNLEdge;

/**
 * Class handling one line of the simulation table.
 */
public class SimTableLine {
    /** Referenced transition */
    protected IPNLTransition transition;
    
    /** Set of input edges */
    protected PNLEdge[] inputEdges;
    /** Set of output edges */
    protected PNLEdge[] outputEdges;
    
    /** Value of a predicate 'enabled' (1 = enabled) */
    protected int canBeFired;
    
    /** 
     * Creates one line of the simulation table
     */
    public SimTableLine() { ; }
    
    /** 
     * Creates one line of the simulation table
     * @param t Referenced transition
     * @param inputEdgeList Referenced input edges
     * @param outputEdgeList Referenced output edges
     */
    public SimTableLine (IPNLTransition t, PNLEdge[] inputEdgeList, PNLEdge[] outputEdgeList) {
        this.transition = t;
        this.inputEdges = inputEdgeList;
        this.outputEdges = outputEdgeList;
        
        canBeFired = 0;
    }
    
    /** 
     * Fires referenced transition.
     */
    public void fire() {
        for (int i = 0; i < inputEdges.length; i++) {
            ((IPNLPlace)inputEdges[i].getVertex1()).decreaseTokens (inputEdges[i].getCount());
            ((IPNLPlace)inputEdges[i].getVertex1()).getGrPlace().repaint();
        }
        for (int i = 0; i < outputEdges.length; i++) {
            ((IPNLPlace)outputEdges[i].getVertex2()).increaseTokens(outputEdges[i].getCount());
        }
    }
    
    /**
     * Refresh method. Refreshs predicate 'enabled'.
     * @return TRUE if the transition can be fired
     * @return FALSE if the transition cannot be fired
     */
public boolean refresh() {
        for (int i = 0; i < getInputEdgesCount(); i++) {
            if (getInputEdge(i).getCount() > ((IPNLPlace) getInputEdge(i).getVertex1()).getTokens()) {
                setCanBeFired(false);
                return false;
            } else {
                setCanBeFired(true);
            }
        }
        setCanBeFired(true);
        return true;
    }
    
    /** 
     * @return Referenced transition.
     */
    public IPNLTransition getTransition() {
        return transition;
    }
    
    /**
     * @return Input edge on position 'index'
     */
    public PNLEdge getInputEdge(int index) {
        return inputEdges[index];
    }
    /**
     * @return Number of input edges
     */
    public int getInputEdgesCount() {
        return inputEdges.length;
    }
    
    /**
     * @return Output edge on position 'index'
     */
    public PNLEdge getOutputEdge(int index) {
        return outputEdges[index];
    }
    /**
     * @return Number of output edges
     */
    public int getOutputEdgesCount() {
        return outputEdges.length;
    }

    //===== Private methods =====
    /** Setter for field 'canBeFired' */
    protected void setCanBeFired (boolean b) {
        if (b == true) {
            canBeFired = 1;
        } else {
            canBeFired = 0;
        }    
    }
    
    /** Getter for field 'canBeFired' */
    public int getCanBeFired() {
        return canBeFired;
    }
    public boolean getCanBeFiredBool() {
        if (canBeFired == 0) {
            return false;
        } else {
            return true;
        }
    }
    
}
