/*
 * Models a place of an evaluated Petri net as a vertex whose property map holds its marking, its
 * colour and, for the Pe and Pf kinds, a function string. The type decides where tokens come from:
 * a plain place reports its stored marking, while Pe and Pf places compute a count from their
 * function through a Grammar built against the net. Each change to id, type, function or a
 * non-marking property rebuilds the label on the PNGUIPlace view, keeping the drawing in step with
 * this object.
 */
package pn.evpn.logic;

import java.awt.Color;

import pn.gui.PNGUIPlace;
import pn.logic.IPNLPlace;
import pn.util.Constants;
import pn.util.translator.Grammar;

public class PNLPlace extends PNLVertex implements IPNLPlace
{
    /**
     * Kind of place; setType only ever stores EVPN_P, EVPN_PE or EVPN_PF.
     */
    private int type;
    /**
     * Created by the first setFunction call and kept afterwards, also across later type changes.
     */
    private Grammar grammar;

    public PNLPlace()
    {
        super();
        // setType runs before grVertex is assigned below, so its label refresh is swallowed and
        // the label is built again at the end of the constructor.
        setType(Constants.EVPN_P);

        props.put("Marking", new Integer(0));
        props.put("Color", new Color(Constants.DEF_PLACE_COLOR));

        grVertex = new PNGUIPlace(this);

        // Example: id "p1" of kind Pe with function "0" yields "p1; Pe; " followed by a new line
        // "function: 0"; the function line is added only when the type code is positive.
        getGrPlace().setAdvancedTexts(getId() + "; " + (getType() == Constants.EVPN_P ? "P" : getType() == Constants.EVPN_PE ? "Pe" : "Pf") + "; " + (getType() > 0 ? "\nfunction: " + getFunction() : ""));

    }

    public PNLPlace(float x, float y)
    {
        super(x, y);
        setType(Constants.EVPN_P);

        props.put("Marking", new Integer(0));
        props.put("Color", new Color(Constants.DEF_PLACE_COLOR));

        grVertex = new PNGUIPlace(this);
        grVertex.setBounds(x, y, Constants.DEF_PLACE_WIDTH, Constants.DEF_PLACE_HEIGHT);

        getGrPlace().setAdvancedTexts(getId() + "; " + (getType() == Constants.EVPN_P ? "P" : getType() == Constants.EVPN_PE ? "Pe" : "Pf") + "; " + (getType() > 0 ? "\nfunction: " + getFunction() : ""));

    }

    public PNLPlace(float x, float y, int tokens)
    {
        super(x, y);
        setType(Constants.EVPN_P);

        props.put("Marking", tokens);
        props.put("Color", new Color(Constants.DEF_PLACE_COLOR));

        grVertex = new PNGUIPlace(this);
        grVertex.setBounds(x, y, Constants.DEF_PLACE_WIDTH, Constants.DEF_PLACE_HEIGHT);

        getGrPlace().setAdvancedTexts(getId() + "; " + (getType() == Constants.EVPN_P ? "P" : getType() == Constants.EVPN_PE ? "Pe" : "Pf") + "; " + (getType() > 0 ? "\nfunction: " + getFunction() : ""));

    }

    public PNLPlace(String name)
    {
        super(name);
        setType(Constants.EVPN_P);

        props.put("Marking", new Integer(0));
        props.put("Color", new Color(Constants.DEF_PLACE_COLOR));

        grVertex = new PNGUIPlace(this);
        getGrVertex().setName(getName());

        getGrPlace().setAdvancedTexts(getId() + "; " + (getType() == Constants.EVPN_P ? "P" : getType() == Constants.EVPN_PE ? "Pe" : "Pf") + "; " + (getType() > 0 ? "\nfunction: " + getFunction() : ""));

    }

    @Override
    public void setProperty(String key, Object value) throws Exception
    {
        // A marking must arrive as a String; a non-numeric string makes parseInt throw and leaves
        // the marking unchanged. This branch does not refresh the label.
        if (key.equals("Marking"))
        {
            setTokens(Integer.parseInt((String) value));
        } else
        {
            super.setProperty(key, value);
            getGrPlace().setAdvancedTexts(getId() + "; " + (getType() == Constants.EVPN_P ? "P" : getType() == Constants.EVPN_PE ? "Pe" : "Pf") + "; " + (getType() > 0 ? "\nfunction: " + getFunction() : ""));
        }
    }

    public String getFunction()
    {
        if (type == Constants.EVPN_P)
        {
            return null;
        }
        if (type == Constants.EVPN_PE)
        {
            return (String) props.get("EvPN Pe");
        }
        if (type == Constants.EVPN_PF)
        {
            return (String) props.get("EvPN Pf");
        }
        // Fallback for any type code other than the three known kinds.
        return "1";
    }

    public void setFunction(String f, PNLPetriNet net)
    {
        if (type == Constants.EVPN_P)
        {
            // Plain places carry no function, so nothing is stored or parsed.
            return;
        }
        if (type == Constants.EVPN_PE)
        {
            props.put("EvPN Pe", f);
        } else if (type == Constants.EVPN_PF)
        {
            props.put("EvPN Pf", f);
        }

        // The grammar is bound to the net passed on the first call; later calls reuse it and
        // ignore their net argument.
        if (grammar == null)
        {
            grammar = new Grammar(net);
        }
        grammar.parse(f);
        getGrPlace().setAdvancedTexts(getId() + "; " + (getType() == Constants.EVPN_P ? "P" : getType() == Constants.EVPN_PE ? "Pe" : "Pf") + "; " + (getType() > 0 ? "\nfunction: " + getFunction() : ""));

    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        // Drops the old kind's function entry first, so a place never holds both function keys.
        if (getType() == Constants.EVPN_PE)
        {
            props.remove("EvPN Pe");
        }
        if (getType() == Constants.EVPN_PF)
        {
            props.remove("EvPN Pf");
        }

        // Any other code leaves the current type in place.
        if (type == Constants.EVPN_P || type == Constants.EVPN_PE || type == Constants.EVPN_PF)
        {
            this.type = type;
        }

        // A new Pe or Pf place starts with the constant function "0".
        if (type == Constants.EVPN_PE)
        {
            props.put("EvPN Pe", "0");
        }
        if (type == Constants.EVPN_PF)
        {
            props.put("EvPN Pf", "0");
        }

        try
        {
            getGrPlace().setAdvancedTexts(getId() + "; " + (getType() == Constants.EVPN_P ? "P" : getType() == Constants.EVPN_PE ? "Pe" : "Pf") + "; " + (getType() > 0 ? "\nfunction: " + getFunction() : ""));
        } catch (Exception e)
        {
            // uninitialized graphics element in the constructor...
        }
    }

    /**
     * @param id The unique place identifier to set.
     */
    @Override
    public void setId(String id)
    {
        super.setId(id);
        getGrPlace().setAdvancedTexts(getId() + "; " + (getType() == Constants.EVPN_P ? "P" : getType() == Constants.EVPN_PE ? "Pe" : "Pf") + "; " + (getType() > 0 ? "\nfunction: " + getFunction() : ""));

    }

    public int getTokensByFunction()
    {
        if (type == Constants.EVPN_P)
        {
            return (Integer) props.get("Marking");
        } else if (grammar == null)
        {
            // no function parsed yet: the constant "0" given by setType
            return (int) Math.round(Double.parseDouble(getFunction()));
        } else
        {
            // Rounds the computed value to the nearest int, e.g. 2.5 gives 3 and -2.5 gives -2
            // under Math.round.
            return (int) Math.round(grammar.calculate());
        }
    }

    @Override
    public int getTokens()
    {
        return (Integer) props.get("Marking");
    }

    @Override
    public void setTokens(int t)
    {
        props.put("Marking", t);
    }

    @Override
    public void decreaseTokens(int dt)
    {
        // No lower bound is enforced: a marking of 1 decreased by 3 becomes -2.
        props.put("Marking", ((Integer) props.get("Marking")) - dt);
    }

    @Override
    public void increaseTokens(int dt)
    {
        props.put("Marking", ((Integer) props.get("Marking")) + dt);
    }

    @Override
    public void addToken(int value)
    {
        props.put("Marking", ((Integer) props.get("Marking")) + 1);
    }

    @Override
    public PNGUIPlace getGrPlace()
    {
        // Every constructor here assigns a PNGUIPlace to grVertex, so this cast holds for places
        // built by them.
        return (PNGUIPlace) grVertex;
    }
}
