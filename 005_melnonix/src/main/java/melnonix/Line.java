/*
 * Holds one place and transition pair with an integer value, rendered by toString as (place,
 * transition) = value.
 */
package melnonix;

/**
 * One line in simple PRE table.
 * Line contains place, transition and value.
 */
public class Line {

    private String place;
    private String transition;
    private int value;

    public Line(String p, String t, int val) {
        place = new String(p);
        transition = new String(t);
        value = val;
    }

    /**
     * Copies through the getters, so the new line gets fresh String copies of the source line's
     * identifiers.
     */
    public Line(Line l) {
        place = l.getPlaceId();
        transition = l.getTransitionId();
        value = l.getValue();
    }

    public String getPlaceId() {
        return new String(place);
    }

    public String getTransitionId() {
        return new String(transition);
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return "(" + place + ", " + transition + ") = " + value;
    }
}
