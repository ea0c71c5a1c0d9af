package pn;

import java.util.ArrayList;
import java.util.Properties;

import pn.modules.pn.IArc;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.IPlace;
import pn.modules.pn.ITransition;
import pn.modules.pn.IVertex;
import pn.modules.pn.impl.PlaceImpl;

/**
 * A class for constructing the B-AMN from a Petri Net
 */
public class BMachine {

    private IPetriNet net;
    String header;
    /**
     * Each list holds one B clause entry per element. Nothing clears them, so a second buildFromPN
     * on the same instance appends a second copy.
     */
    ArrayList<String> variables = new ArrayList<>();
    ArrayList<String> invariant = new ArrayList<>();
    ArrayList<Definition> definitions = new ArrayList<>();
    ArrayList<String> initialisation = new ArrayList<>();
    ArrayList<Operation> operations = new ArrayList<>();
    boolean func;
    boolean deadlock;
    
    /**
     * Constructor
     * @param func if true, creates special B methods for each evaluable place
     * @param deadlock the deadlock option of the conversion
     */
    public BMachine(boolean func, boolean deadlock) {
        this.func = func;
        this.deadlock = deadlock;
    }
    
    /**
     * Builds and initialize the structure of B-AMN from a Petri Net
     * @param net a Petri Net
     */
    public void buildFromPN(IPetriNet net) {
        // generateDefinitions must run before generateOperations, because findFncOrGnd looks
        // places up in definitions. Without it, every place gets a plain guard and a THEN update.
        this.net = net;
        generateHeader();
        generateVariables();
        generateInvariant();
        // Definitions are only built for an EvPN with func set. Otherwise definitions stays empty
        // and findFncOrGnd returns null for every place.
        if (net.getType().equals("EvPN") && func) 
            generateDefinitions();
        
        generateInitialisation();
        generateOperations();
    }


    /**
     * Generates a PN name and sets it as the name of B-AMN
     */
    private void generateHeader() {
        header = net.getName();
    }

    /**
     * Generates B-AMN variables
     */
    private void generateVariables() {
        if(!net.getType().equals("EvPN"))
            for(IPlace place: net.getPlaces())
                variables.add(getPlaceName(place));
        else
            for(IPlace place: net.getPlaces()) {
                String type = place.getType();
                // With func, pe and pf places get no variable because a grd_ or fnc_ definition
                // stands for them. Without func they are kept with an @ prefix.
                if(type.equals("pe") || type.equals("pf")) {
                    if(!func)
                        variables.add("@" + getPlaceName(place));
                } else
                    variables.add(getPlaceName(place));
            }
    }
    
    /**
     * Generates B-AMN invariants
     */
    private void generateInvariant() {
        for(IPlace place: net.getPlaces()) {
            // dArc chooses INT over NAT. wArc left true means no upper bound is written.
            Boolean dArc = false;
            Boolean wArc = true;
            int capacity = 0;
            int count;
            ArrayList<IArc> arcs = findAllPostArcs(net, place);
            if(net.getType().equals("EvPN")) {
                // Any outgoing or incoming arc flagged "EvPN d" lets the place go below zero.
                // Every EvPN arc is expected to carry "EvPN d" as a Boolean and "EvPN w" as an
                // Integer.
                if(!arcs.isEmpty())
                    for(IArc postArc: arcs) {
                        Properties props = (Properties)postArc.getAdditionalData();
                        dArc = (Boolean)props.get("EvPN d");
                        if(dArc == true)
                            break;
                    }

                arcs = findAllPreArcs(net, place);
                if((dArc != true) && (!arcs.isEmpty()))
                    for(IArc preArc: arcs) {
                        Properties props = (Properties)preArc.getAdditionalData();
                        dArc = (Boolean)props.get("EvPN d");
                        if(dArc == true)
                            break;
                    }
                // The bound is the largest "EvPN w" over incoming arcs, and weights of 0 alone add
                // no bound. A -1 on any arc drops the bound and ends the scan. Example: weights 3
                // and 5 give "p:NAT  & p &lt= 5".
                if(!arcs.isEmpty())
                    for(IArc preArc: arcs) {
                        Properties props = (Properties)preArc.getAdditionalData();
                        count = (Integer)props.get("EvPN w");
                        if(count > capacity)
                            capacity = count;
                        if(capacity > 0)
                            wArc = false;
                        if(count == -1) {
                            wArc = true;
                            break;
                        }
                    }
            }
            String newInvariant;
            if(dArc == true)
                newInvariant = getPlaceName(place) + ":INT ";
            else
                newInvariant = getPlaceName(place) + ":NAT ";
            // The less-than sign is written as &lt, here and in the operation guards.
            if(wArc == false)
                newInvariant = newInvariant.concat(" & " + getPlaceName(place) + " &lt= " + capacity);

            // With func, pe and pf places have no variable, so they get no invariant either.
            if(net.getType().equals("EvPN") && func) {
                if(!(place.getType().equals("pe") || place.getType().equals("pf")))
                    invariant.add(newInvariant);
            } else
                invariant.add(newInvariant);
        }
    }
    
    /**
     * Generates special B methods for each evaluable place
     */
    private void generateDefinitions() {
        // Guards and functions are numbered separately in place order. Example: pe "x>0", pf
        // "x+1", pe "y=1" give grd_1, fnc_1, grd_2.
        int fncs = 0;
        int grds = 0;
        for(IPlace place: net.getPlaces()) {
            String type = place.getType();
            String peFnc = null;
            Properties prop = (Properties)place.getAdditionalData();
            // Places of type pe or pf must carry "EvPN Pe" or "EvPN Pf". Other place types get no
            // definition.
            if(type.equals("pe"))
                peFnc = prop.get("EvPN Pe").toString();
            else {
                if(type.equals("pf"))
                    peFnc = prop.get("EvPN Pf").toString();
            }
            if(peFnc != null)
                if(isGrd(peFnc))
                    definitions.add(new Definition("grd_" + ++grds, peFnc, true, place));
                else
                    definitions.add(new Definition("fnc_" + ++fncs, peFnc, false, place));
        }
    }
    
    /**
     * Sets initialization for each place variable
     */
    private void generateInitialisation() {
        for(IPlace place: net.getPlaces()) {
            // Places must be PlaceImpl instances to read their initial token count.
            PlaceImpl placeImpl = (PlaceImpl) place;
            if(net.getType().equals("EvPN") && func) {
                if(!(place.getType().equals("pe") || place.getType().equals("pf")))
                    initialisation.add(getPlaceName(placeImpl) + " := " + placeImpl.getTokens());
                } else
                initialisation.add(getPlaceName(placeImpl) + " := " + placeImpl.getTokens());
        }
    }
    
    /**
     * Generates operations
     */
    private void generateOperations() {
        for(ITransition trans: net.getTransitions()) {
            Operation operation = new Operation();
            // The operation uses the name, or the id when the name is empty. A leading T becomes
            // op_, so T12 gives op_12 and Tx gives op_x. Text not starting with T is kept whole.
            if(trans.getName().equals(""))
                if(trans.getId().startsWith("T"))
                    operation.setName("op_" + trans.getId().substring(1));
                else
                    operation.setName(trans.getId());
            else
                if(trans.getName().startsWith("T"))
                    operation.setName("op_" + trans.getName().substring(1));
                else
                    operation.setName(trans.getName());
            ArrayList<IArc> preArcList = findAllPreArcs(net, trans);
            for(IArc arc: preArcList) {
                // Pre arcs of a transition start at places, which must be PlaceImpl here.
                PlaceImpl pl = (PlaceImpl)arc.getStartingVertex();
                Boolean dArc = false;
                String fncName = null;
                Properties prp = null;
                String arcF = "1";
                if(net.getType().equals("EvPN")) {
                    prp = (Properties)arc.getAdditionalData();
                    dArc = (Boolean)prp.get("EvPN d");
                    if(func)
                        fncName = findFncOrGnd(pl);
                }

                // Arcs flagged "EvPN d" add no enabling guard.
                if(dArc != true) {
                    if(net.getType().equals("EvPN")) {
                        Object obj = null;
                        // "EvPN Function" is an optional arc factor. When it is absent the factor
                        // stays 1.
                        obj = prp.get("EvPN Function");
                        if(obj != null)
                            arcF = prp.get("EvPN Function").toString();
                    }
                    String count;
                    // Factor 1 gives just the count. Count 1 with factor f gives f, and count 2
                    // gives 2*f.
                    if(arcF.equals("1"))
                        count = String.valueOf(arc.getCount());
                    else if(arc.getCount() == 1)
                        count = arcF;
                    else
                        count = arc.getCount() + "*" + arcF;
                        // A place with a definition is guarded through it. A grd_ name stands
                        // alone as the condition, while a fnc_ name is compared like a place, for
                        // example fnc_1 >= 2.
                        if(fncName == null)
                            operation.addSelect(getPlaceName(pl) + " >= " + count);
                        else
                            if(fncName.contains("grd"))
                                operation.addSelect(fncName);
                            else
                                operation.addSelect(fncName + " >= " + count);
                }
            }
            ArrayList<IArc> postArcList = findAllPostArcs(net, trans);
            // A positive "EvPN w" on an arc into a place blocks firing once the place holds that
            // many tokens, for example p &lt 5. Values of 0 or -1 add nothing.
            if(net.getType().equals("EvPN")) {
                for(IArc postArc: postArcList) {
                    Properties prp = (Properties)postArc.getAdditionalData();
                    int capacity = (Integer)prp.get("EvPN w");
                    if(capacity > 0) {
                        IPlace pl = (IPlace)postArc.getEndingVertex();
                        operation.addSelect(getPlaceName(pl) + " &lt " + capacity);
                    }
                }
            }
            // Every place without a definition that touches the transition gets one update. A
            // self-loop yields both terms, for example p := p - 1 + 2.
            for(IPlace place: net.getPlaces()) {
                Boolean isPrePlace = isPrePlace(preArcList, place);
                Boolean isPostPlace = isPostPlace(postArcList, place);
                if((findFncOrGnd(place) == null) && (isPostPlace || isPrePlace)) {
                    String then = getPlaceName(place) + " := " + getPlaceName(place);
                    if(isPrePlace) {
                        Properties prp = null;
                        String arcF = "1";
                        ArrayList<IArc> arcs = findAllPostArcs(net, place);
                        IArc arc = null;
                        // Only the first arc from this place to the transition is used.
                        for(IArc newArc: arcs)
                            if(newArc.getEndingVertex().equals(trans)) {
                                arc = newArc;
                                break;
                            }
                        if(net.getType().equals("EvPN")) {
                            prp = (Properties)arc.getAdditionalData();
                            Object obj = null;
                            obj = prp.get("EvPN Function");
                            if(obj != null)
                                arcF = prp.get("EvPN Function").toString();
                        }
                        String count;
                        if(arcF.equals("1"))
                            count = String.valueOf(arc.getCount());
                        else if(arc.getCount() == 1)
                            count = arcF;
                        else
                            count = arc.getCount() + "*" + arcF;
                        then = then.concat(" - " + count);
                    }
                    if(isPostPlace) {
                        Properties prp = null;
                        String arcF = "1";
                        Object obj = null;
                        ArrayList<IArc> arcs = findAllPreArcs(net, place);
                        IArc arc = null;
                        for(IArc newArc: arcs) {
                            if(newArc.getStartingVertex().equals(trans)) {
                                arc = newArc;
                                break;
                            }
                        }
                        if(net.getType().equals("EvPN")) {
                            prp = (Properties)arc.getAdditionalData();
                            obj = prp.get("EvPN Function");
                        }
                        // obj is only read for an EvPN, so GPN arcs keep factor 1.
                        if(obj != null)
                            arcF = prp.get("EvPN Function").toString();
                        String count;
                        if(arcF.equals("1"))
                            count = String.valueOf(arc.getCount());
                        else if(arc.getCount() == 1)
                            count = arcF;
                        else
                            count = arc.getCount() + "*" + arcF;
                        then = then.concat(" + " + count);
                    }
                    operation.addThen(then);
                }
            }
            if(operation != null)
                operations.add(operation);
        }
    }
    
    /**
     * Checks if a special method is a guard (boolean guard) or a function
     * @param value a special method
     * @return true if it is a guard, false otherwise
     */
    public boolean isGrd(String value) {
        if(value != null) {
            // Any <, > or = marks a guard, so x<=1, x=1 and x>0 all count. A null value counts as
            // a function.
            if(value.contains("<") || value.contains(">") || value.contains("="))
                return true;
            return false;
        }
        return false;
    }
    
    /**
     * Finds all preconditions of a place or transition
     * @param net a Petri Net
     * @param vertex a place or transition, which precondition we'd like to find
     * @return ArrayList of incoming arcs of a place or transition
     */
    private ArrayList<IArc> findAllPreArcs(IPetriNet net, IVertex vertex) {
        // Every call scans all arcs of the net.
        ArrayList<IArc> arcList = new ArrayList<>();
        for(IArc arc: net.getArcs())
            if(arc.getEndingVertex().equals(vertex))
                arcList.add(arc);
        return arcList;
    }
    
    /**
     * Returns all postconditions of a place or transition
     * @param net a Petri Net
     * @param vertex a place or transition, which postcondition we'd like to find
     * @return ArrayList of outgoing arcs of a place or transition
     */
    private ArrayList<IArc> findAllPostArcs(IPetriNet net, IVertex vertex) {
        ArrayList<IArc> arcList = new ArrayList<>();
        for(IArc arc: net.getArcs())
            if(arc.getStartingVertex().equals(vertex))
                arcList.add(arc);
        return arcList;
    }
    
    /**
     * Finds a special method for a given place
     * @param place a place, of which special method we'd like to find
     * @return String of a special method name
     */
    private String findFncOrGnd(IPlace place) {
        // The first definition bound to the place wins. Returns null when there is none.
        for(Definition def: definitions)
            if(def.getPlace().equals(place))
                return def.getName();
        return null;
    }
    
    /**
     * Checks if a place is a pre with respect to some transition
     * @param preArcs ArrayList of pre arcs of a transition
     * @param place a place to be checked
     * @return True if a given place is a pre of a transition, false otherwise
     */
    private boolean isPrePlace(ArrayList<IArc> preArcs, IPlace place) {
        for(IArc arc: preArcs)
            if(arc.getStartingVertex().equals(place))
                return true;
        return false;
    }
    
    /**
     * Checks if a place is a post with respect to some transition
     * @param postArcs ArrayList of post arcs of a transition
     * @param place a place to be checked
     * @return True if a given place is a post of a transition, false otherwise
     */
    private boolean isPostPlace(ArrayList<IArc> postArcs, IPlace place) {
        for(IArc arc: postArcs)
            if(arc.getEndingVertex().equals(place))
                return true;
        return false;
    }
    
    /**
     * Returns a valid B-AMN place variable
     * @param place a place
     * @return a valid and acceptable name
     */
    private String getPlaceName(IPlace place) {
        // Characters other than letters, digits and _ are dropped, so p-1 and p1 both become p1.
        // An empty name falls back to the id.
        if(!place.getName().equals("")) {
            String name = place.getName();
            name = name.replaceAll("[^a-zA-Z0-9_]", "");
            return name;
        } else {
            String name = place.getId();
            name = name.replaceAll("[^a-zA-Z0-9_]", "");
            return name;
        }
    }
}
