/*
 * Holds one unchangeable post entry: a place id and a transition id with an integer value. The
 * constructors and getters copy strings, so callers never share the stored String objects.
 */
package sellavan;

/**
 * Post line - placeId, transitionId, value
 */
public class Line {
    private String place;
    private String transition;
    private int value;
    
    public Line(String p, String t, int val){
        // A null place or transition id throws NullPointerException here, because the String copy
        // constructor rejects null.
        place = new String(p);
        transition = new String(t);
        value = val;
    }
    
    public Line(Line l){
        place = l.getPlaceId();
        transition = l.getTransitionId();
        value = l.getValue();
    }
    
    public String getPlaceId(){
        return new String(place);
    }
    
    public String getTransitionId(){
        return new String(transition);
    }
    
    public int getValue(){
        return value;
    }
    
    @Override
    public String toString(){
        return "("+place+", " + transition + ") = " + value;
    }
}
