package pn.simulation;

import java.util.ArrayList;

import pn.logic.IPNLTransition;
import pn.logic.PNLEdge;
import pn.logic.PNLPetriNet;

/**
 * Class handling simulation table.
 * @see SimTableLine
 */
public class SimTable {
    /** Simulation table lines */
    protected SimTableLine[] lines;
    /** Number of enabled transitions (fireable transitions) */
    protected int fireableLines;
    /** Referenced Petri net */
    protected PNLPetriNet net;
    
    /** 
     * Creates an empty simulation table
     */
    public SimTable() { ; }
    
    /** 
     * Creates simulation table for Petri net 'net'
     */
    public SimTable (PNLPetriNet net) {
        this.net = net;
        fireableLines = 0;
        
        // There is one line per transition. Line indexes follow the net's transition order only
        // until sort() reorders them.
        lines = new SimTableLine [net.getTransitions().size()];
        
        for (int i = 0; i < lines.length; i++) {
            ArrayList<PNLEdge> ieList = new ArrayList<PNLEdge>();
            ArrayList<PNLEdge> oeList = new ArrayList<PNLEdge>();
            
            // The scan costs transitions × edges comparisons, and IDs are compared rather than
            // object identity.
            for (int j = 0; j < net.getEdges().size(); j++) {
                // An edge that starts at the transition is an output edge.
                if (net.getEdges().get(j).getVertex1().getId().equals(net.getTransitions().get(i).getId()) == true) {
                    oeList.add(net.getEdges().get(j));
                }
                // An edge that ends at the transition is an input edge.
                if (net.getEdges().get(j).getVertex2().getId().equals(net.getTransitions().get(i).getId()) == true) {
                     ieList.add(net.getEdges().get(j));
                }
            }
            
            PNLEdge[] inputArray = new PNLEdge [ieList.size()];
            for (int j = 0; j < ieList.size(); j++) {
                inputArray [j] = ieList.get(j);
            }
            PNLEdge[] outputArray = new PNLEdge [oeList.size()];
            for (int j = 0; j < oeList.size(); j++) {
                outputArray [j] = oeList.get(j);
            }
            
            lines[i] = new SimTableLine (net.getTransitions().get(i), inputArray, outputArray);
        }
        
        // sort() also computes fireableLines and marks the fireable transitions, so the table is
        // usable right after construction.
        sort();
    }
    
    /**
     * Returns referenced line.
     * @return SimLine at index
     */
    public SimTableLine getLine (int index) {
        return lines[index];
    }
    
    /** @return Number of lines */
    public int getLinesCount() {
        return lines.length;
    }
    
    //===== Private methods =====
    /** 
     * Sort lines of the simulation table. (counting sort)
     */
    protected void sort() {
        // The count is rebuilt from scratch after every firing because the marking has changed.
        fireableLines = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].refresh() == true) {
                fireableLines++;
            }
        }
        
        countingSort();
        
        // Fireable flags are pushed to the transitions only after reordering; they belong to the
        // transitions themselves, so order does not matter here.
        for (int i = 0; i < lines.length; i++) {
            lines[i].getTransition().setFireable(lines[i].getCanBeFiredBool());
        }
    }
    
    /** 
     * Performs counting sort over Simulation Table lines
     */
    protected void countingSort() {
        // getCanBeFired() must return only 0 or 1, or the counts array overflows its bounds.
        int counts[] = new int [2];
        SimTableLine[] sorted = new SimTableLine [lines.length];
        
        for (int i = 0; i < lines.length; i++) {
            counts[lines[i].getCanBeFired()]++;
        }
        // Example: flags [1,0,1,0] give counts [2,2], then [2,4], so indexes 0–1 take non-fireable
        // lines and 2–3 fireable ones.
        counts[1] += counts[0];
        // Walking backwards keeps the sort stable, so equal lines keep their relative order.
        for (int i = lines.length-1; i >= 0; i--) {
            sorted[--counts[lines[i].getCanBeFired()]] = lines[i];
        }
        lines = sorted;
    }

    /**
     * Fires at specified item (index) of the simulation table
     * @return Id of transition which has been fired.
     */
public String fire (int index) {
        // The index refers to the current sorted order, which changes after every firing, so
        // callers must not reuse an index.
        if (fireableLines > 0) {
            if (lines[index].getCanBeFiredBool() == true) {
                lines[index].fire();
                highLightFired (index);
                // The ID is read before sort() moves the lines.
                String tID = lines[index].getTransition().getId();
                sort();
                return tID;
            }
        }
        return null;
    }
/**
 * Transitions are matched by ID; if no line matches or the transition is not fireable, this
 * returns null.
 */
public String fire (IPNLTransition transition) {
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].getTransition().getId().equals(transition.getId())) {
                return fire(i);
            }
        }
        return null;
    }
    public boolean fire () {
        if (fireableLines > 0) {
            int position;
            // fireable lines are sorted to the end of the table
            position = lines.length - 1 - (int) (Math.random() * fireableLines);
                        
            // Example: with 10 lines and 3 fireable, position is 9, 8 or 7, which are always
            // fireable lines.
            lines[position].fire();
            highLightFired (position);
         
            sort();
            return true;
        } else {
            return false;
        }
    }
    
    /** 
     * Highlights the transition which has been fired, all other transitions in table are not highlighted
     * @param firedIndex transition which is highlighted
     */
    public void highLightFired (int firedIndex) {
        // The call happens before sort(), so the index still points at the fired line.
        for (int i = 0; i < lines.length; i++) {
            lines[i].getTransition().getGrTransition().setHighlighted(i == firedIndex);
        }
    }
    
    /** 
     * @return Number of fireable lines
     */
    public int getFireableLinesCount() {
        return fireableLines;
    }
    
}
