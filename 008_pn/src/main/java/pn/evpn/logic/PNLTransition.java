/*
 * Represents a transition vertex of the evaluated net, giving it the default transition colour and
 * a PNGUITransition view in each constructor. The fireable flag is kept here and pushed to the
 * view on each setFireable call, so the drawing shows whether the transition can fire.
 */
package pn.evpn.logic;

import java.awt.Color;

import pn.gui.PNGUITransition;
import pn.logic.IPNLTransition;
import pn.util.Constants;

public class PNLTransition extends PNLVertex implements IPNLTransition
{

    /**
     * Starts false until setFireable is called.
     */
    private boolean fireable = false;

    public PNLTransition()
    {
        // Uses the implicit no-argument PNLVertex constructor and sets no bounds, unlike the
        // positioned constructor.
        props.put("Color", new Color(Constants.DEF_TRANSITION_COLOR));
        grVertex = new PNGUITransition(this);
    }

    public PNLTransition(float x, float y)
    {
        super(x, y);
        props.put("Color", new Color(Constants.DEF_TRANSITION_COLOR));
        grVertex = new PNGUITransition(this);
        grVertex.setBounds(x, y, Constants.DEF_TRANSITION_WIDTH, Constants.DEF_TRANSITION_HEIGHT);
    }

    public PNLTransition(String name)
    {
        super(name);
        props.put("Color", new Color(Constants.DEF_TRANSITION_COLOR));
        grVertex = new PNGUITransition(this);
        getGrVertex().setName(getName());
    }

    @Override
    public PNGUITransition getGrTransition()
    {
        return (PNGUITransition) grVertex;
    }

    @Override
    public void setFireable(boolean b)
    {
        fireable = b;
        ((PNGUITransition) grVertex).setFireable(b);
    }

}
