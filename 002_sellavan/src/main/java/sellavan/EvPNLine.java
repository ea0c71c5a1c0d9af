/*
 * Extends the basic post line with a second place id and two boolean flags. Only the six-argument
 * constructor sets these; the three-argument one leaves place2 null and both flags false.
 */
package sellavan;

/**
 * EvPN post line - place1, place2, transitionId, value
 */
public class EvPNLine extends Line{
    private boolean w;
    private boolean d;
    private String place2;
    
    public EvPNLine(String p, String t, int val){
        super(p, t, val);
    }
    
    public EvPNLine(String p, String o, String t, int val, boolean isD, boolean isW){
        super(p,t,val);
        this.place2 = o;
        this.d = isD;
        this.w = isW;
    }
    
    public String getPlace2Id(){
        return this.place2;
    }
    
    public boolean isD(){
        return this.d;
    }
    
    public boolean isW(){
        return this.w;
    }
    
    @Override
    public String toString(){
        // The last column prints d when d is set, else w when w is set, else 0, so with both set
        // only d shows, e.g. (p1, p2, t1) = (3, d).
        return "(" + getPlaceId() + ", " + place2 + ", " + getTransitionId() + ") = (" + getValue() + ", " + (d?"d":(w?"w":"0"))+")";
    }
}
