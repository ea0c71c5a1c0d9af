package pn.simulation;

import java.util.LinkedList;

/**  
 * Simulation.
 * 
 * It has name, comment and firing sequence
 *
 */
public class Simulation {

    public String id;
    public String name;
    public String comment;
    public LinkedList<Firing> firingSequence;

    /**
     * Class Firing - simulation of one transition in petri net. It has comment and ID of transition
     */
    public class Firing {

        public String comment;
        public String transition;

        Firing(String transition, String comment) {
            this.transition = transition;
            this.comment = comment;
        }
    }

    /**
     * creates simulation
     */
    Simulation() {
        firingSequence = new LinkedList<Firing>();
    }

    /**
     * add firing to simulation
     * @param transition - id of transition which will fire
     * @param comment
     */
    public void addFiring(String transition, String comment) {
        firingSequence.add(new Firing(transition, comment));
    }
}
