/*
 * Extends the base Petri net edge with EvPN attributes kept in the inherited props map: a flag d,
 * an integer weight w where -1 means unset, and a function that is either the default integer 1 or
 * a string parsed by a Grammar. The setters for d, w, function and related place write the map and
 * then rebuild the graphical edge's advanced label from id, w and d.
 */
package pn.evpn.logic;

import java.util.Properties;

import pn.logic.IPNLPlace;
import pn.logic.IPNLVertex;
import pn.util.translator.Grammar;

public class PNLEdge extends pn.logic.PNLEdge
{

    /**
     * Created on the first non-null setFunction call and bound to that call's net; later calls
     * reuse it even when a different net is passed.
     */
    private Grammar grammar;
    /**
     * When set, its id replaces the function returned by getFunction and is appended to the basic
     * label.
     */
    private IPNLPlace relPlace;

    public PNLEdge(IPNLVertex v1, IPNLVertex v2)
    {
        super(v1, v2);
        // Defaults: d false, w -1 (shown as "w", meaning no weight given), function the integer 1.
        props.put("EvPN d", false);
        props.put("EvPN w", -1);
        props.put("EvPN Function", 1);
    }

    public PNLEdge(IPNLVertex v1, IPNLVertex v2, String id, int count)
    {
        super(v1, v2, id, count);
        props.put("EvPN d", false);
        props.put("EvPN w", -1);
        props.put("EvPN Function", 1);
        // The unset weight shows as "w", so id "e1" gives "e1; w;".
        getGrEdge().setAdvancedTexts(id + "; w;");
    }

    public PNLEdge(IPNLVertex v1, IPNLVertex v2, String id, int count, boolean d, int w)
    {
        super(v1, v2, id, count);
        props.put("EvPN d", d);
        props.put("EvPN w", w);
        props.put("EvPN Function", 1);
        // For id "e1", w 3 and d true the label is "e1; 3; d;"; with d false the trailing " d;" is
        // left off.
        getGrEdge().setAdvancedTexts(id + "; " + w + ";" + (d ? " d;" : ""));
    }

    public IPNLPlace getRelPlace()
    {
        return relPlace;
    }

    public void setRelPlace(IPNLPlace place)
    {
        relPlace = place;
        // Count 2 with place "p1" gives "2*p1"; a null place leaves just the count.
        getGrEdge().setBasicTexts(getCount() + (place != null ? "*" + place.getId() : ""));
        getGrEdge().setAdvancedTexts(getId() + "; " + (getW() == -1 ? "w" : getW()) + ";" + (getD() ? " d;" : ""));
    }

    public void setFunction(String f, PNLPetriNet net)
    {
        if (f == null)
        {
            // With the key removed, getFunction returns null unless a related place is set.
            props.remove("EvPN Function");
            getGrEdge().setAdvancedTexts(getId() + "; " + (getW() == -1 ? "w" : getW()) + ";" + (getD() ? " d;" : ""));
            return;
        }
        props.put("EvPN Function", f);
        if (grammar == null)
        {
            grammar = new Grammar(net);
        }
        getGrEdge().setAdvancedTexts(getId() + "; " + (getW() == -1 ? "w" : getW()) + ";" + (getD() ? " d;" : ""));
        grammar.parse(f);
    }

    public String getFunction()
    {
        if (relPlace != null)
        {
            return relPlace.getId();
        }
        // The default is stored as Integer 1, so it is turned into text; string functions are cast
        // directly.
        if (props.get("EvPN Function") instanceof Integer)
        {
            return props.get("EvPN Function") + "";
        }
        return (String) props.get("EvPN Function");
    }

    public void setD(boolean d)
    {
        props.put("EvPN d", d);
        getGrEdge().setAdvancedTexts(getId() + "; " + (getW() == -1 ? "w" : getW()) + ";" + (d ? " d;" : ""));
    }

    public void setW(int w)
    {
        props.put("EvPN w", w);
        getGrEdge().setAdvancedTexts(getId() + "; " + (w == -1 ? "w" : w) + ";" + (getD() ? " d;" : ""));
    }

    public boolean getD()
    {
        return (Boolean) props.get("EvPN d");
    }

    public int getW()
    {
        return (Integer) props.get("EvPN w");
    }

    public void setProperties(Properties p)
    {
        // Replaces the map wholesale; getD and getW then unbox from p, so it needs "EvPN d" and
        // "EvPN w" entries.
        props = p;
    }

    public Properties getAllProperties()
    {
        return props;
    }

    @Override
    public Object getProperty(String key)
    {
        // Superclass properties take precedence; the local map is read only when the superclass
        // yields null.
        Object o = super.getProperty(key);
        if (o == null)
        {
            return props.get(key);
        } else
        {
            return o;
        }
    }

    @Override
    public void setProperty(String key, Object value) throws Exception
    {
        if (key.equals("EvPN d"))
        {
            if (value instanceof Boolean)
            {
                props.put(key, (Boolean) value);
            } else if (value instanceof Integer)
            {
                // Zero means false and any other integer true; values of other types leave d
                // unchanged.
                if (((Integer) value) == 0)
                {
                    props.put(key, false);
                } else
                {
                    props.put(key, true);
                }
            } else if (value instanceof String)
            {
                // Boolean.valueOf gives true only for "true" in any case; any other text gives
                // false.
                props.put(key, Boolean.valueOf((String) value));
            }
        } else if (key.equals("EvPN w"))
        {
            // "w" maps back to the unset marker -1; any other value must be a String holding an
            // integer.
            if (value.equals("w"))
            {
                props.put(key, -1);
            } else
            {
                props.put(key, Integer.valueOf((String) value));
            }
        } else
        {
            super.setProperty(key, value);
            // Only keys passed to the superclass refresh the label here; the d and w branches
            // above leave it as it was.
            getGrEdge().setAdvancedTexts(getId() + "; " + (getW() == -1 ? "w" : getW()) + ";" + (getD() ? " d;" : ""));
        }
    }

    @Override
    public IPNLVertex getVertex1()
    {
        // Returns the begin and end fields directly.
        return begin;
    }

    @Override
    public IPNLVertex getVertex2()
    {
        return end;
    }
}
