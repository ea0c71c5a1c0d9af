/*
 * Models a TB-net transition whose function is kept in the property map, either as the default
 * Integer 1 or as a String expression parsed by a Grammar bound to a net. Each constructor seeds
 * that default and a white color and attaches a PNGUITransition. setId and setFunction refresh the
 * displayed text. getOutputValue reads the function as an interval: a constant c becomes {c, c},
 * and a parsed function yields its first computed interval.
 */
package pn.tb.logic;

import java.awt.Color;
import java.util.ArrayList;

import pn.gui.PNGUITransition;
import pn.logic.IPNLTransition;
import pn.util.Constants;
import pn.util.translator.Grammar;

public class PNLTransition extends PNLVertex implements IPNLTransition {

	private boolean fireable = false;
	private Grammar grammar;

	public PNLTransition()
	{
		super();
		props.put(Constants.KEY_PROPCOLOR, new Color(Constants.DEF_TRANSITION_COLOR));
		grVertex = new PNGUITransition(this);
		props.put(Constants.KEY_PROP_TB_FUNCTION, 1);
		getGrTransition().setAdvancedTexts(getId() + "; function: " + getFunction());
	}

	public PNLTransition(float x, float y)
	{
		super(x,y);
		props.put(Constants.KEY_PROP_TB_FUNCTION, 1);
		props.put(Constants.KEY_PROPCOLOR, new Color(Constants.DEF_TRANSITION_COLOR));
		grVertex = new PNGUITransition(this);
		// Only this constructor gives the GUI vertex explicit bounds, using the default transition
		// size.
		grVertex.setBounds(x,y,Constants.DEF_TRANSITION_WIDTH,Constants.DEF_TRANSITION_HEIGHT);
		getGrTransition().setAdvancedTexts(getId() + "; function: " + getFunction());
	}

	public PNLTransition(String id)
	{
		super(id);
		props.put(Constants.KEY_PROP_TB_FUNCTION, 1);
		props.put(Constants.KEY_PROPCOLOR, new Color(Constants.DEF_TRANSITION_COLOR));
		grVertex = new PNGUITransition(this);
		getGrVertex().setName(getName());
		getGrTransition().setAdvancedTexts(getId() + "; function: " + getFunction());
	}

	@Override
	public void setId(String id)
	{
		super.setId(id);
		getGrTransition().setAdvancedTexts(getId() + "; function: " + getFunction());
	}

	//============================================
	// Functions necessary due to implements IPNLTransition

	public PNGUITransition getGrTransition()
	{
		return (PNGUITransition)grVertex;
	}

	@Override
	public void setFireable(boolean b)
	{
		// The logic flag and the GUI display are set together so they stay in step.
		fireable = b;
		((PNGUITransition)grVertex).setFireable(b);
	}

	public void setFunction(String f, PNLPetriNet petriNet)
	{
		props.put(Constants.KEY_PROP_TB_FUNCTION, f);
		// The grammar is created once, on the first call, bound to the net passed at that time.
		// Later calls reuse it even if a different net is given.
		if(grammar == null) {
			grammar = new Grammar(petriNet);
		}
		grammar.parse(f);
		getGrTransition().setAdvancedTexts(getId() + "; function: " + getFunction());
	}

	public String getFunction()
	{
		// Constructors store the Integer 1, so it is turned into text; setFunction stores a
		// String.
		if(props.get(Constants.KEY_PROP_TB_FUNCTION) instanceof Integer)
		{
			return props.get(Constants.KEY_PROP_TB_FUNCTION) + "";
		} else
		{
			return (String)props.get(Constants.KEY_PROP_TB_FUNCTION);
		}
	}

	public double[] getOutputValue()
	{
		if(grammar == null)
		{
			// With no grammar the function is still a plain number, so the default "1" gives {1.0,
			// 1.0}.
			double c = Double.parseDouble(getFunction());
			return new double[] {c, c};
		}
		ArrayList<double[]> output = grammar.calculateIntervals();

		if(output.size() > 0)
		{
			return output.get(0);
		} else
		{
			// An empty interval list falls back to the interval {0, 0}.
			return new double[] {0,0};
		}
	}
}
