package melnonix;

/**
 * One line in the EvPN PRE table.
 * Line contains place, second place, transition, value and the d/w flags.
 */
public class EvPNLine extends Line {

    private boolean w;
    private boolean d;
    private String place2;

    public EvPNLine(String p, String t, int val) {
        super(p, t, val);
    }

    public EvPNLine(String p, String op, String t, int val, boolean d, boolean w) {//place, other place, transition, value, d, w
        super(p, t, val);
        place2 = op;
        this.d = d;
        this.w = w;
    }

    public String getPlace2Id() {
        return place2;
    }

    public boolean isD() {
        return d;
    }

    public boolean isW() {
        return w;
    }

    @Override
    public String toString() {
        return "(" + getPlaceId() + ", " + place2 + ", " + getTransitionId() + ") = (" + getValue() + ", " + (d ? "d" : (w ? "w" : "0")) + ")";
    }
}
