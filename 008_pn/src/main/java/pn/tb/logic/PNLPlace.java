/*
 * Models a place whose tokens are TBToken intervals with a minimum and maximum value, so the token
 * count is the list size. Each method that changes the list then calls updateTokenInfo, which
 * rebuilds the graphical place's text from the id and one [min, max] line per token. The
 * count-based methods create [0, 0] tokens and remove tokens from the end, while addToken and
 * removeToken work on given bounds or entries. tokenToFire holds a selected list index or -1.
 */
package pn.tb.logic;

import java.awt.Color;
import java.util.ArrayList;

import pn.gui.PNGUIPlace;
import pn.logic.IPNLPlace;
import pn.util.Constants;

public class PNLPlace extends PNLVertex implements IPNLPlace {
	private ArrayList<TBToken> tokenList;
	/**
	 * Selected token index, where -1 means none is selected.
	 */
	private int tokenToFire = -1;

	public PNLPlace()
	{
		super();
		props.put(Constants.KEY_PROPCOLOR, new Color(Constants.DEF_PLACE_COLOR));
		grVertex = new PNGUIPlace(this);
		tokenList = new ArrayList<TBToken>();
	}

	public PNLPlace(float x, float y)
	{
		super(x,y);
		props.put(Constants.KEY_PROPCOLOR, new Color(Constants.DEF_PLACE_COLOR));
		grVertex = new PNGUIPlace(this);
		grVertex.setBounds(x,y,Constants.DEF_PLACE_WIDTH,Constants.DEF_PLACE_HEIGHT);
		tokenList = new ArrayList<TBToken>();
	}

	public PNLPlace(float x, float y, int tokens)
	{
		super(x,y);
		props.put(Constants.KEY_PROPCOLOR, new Color(Constants.DEF_PLACE_COLOR));
		grVertex = new PNGUIPlace(this);
		grVertex.setBounds(x,y,Constants.DEF_PLACE_WIDTH,Constants.DEF_PLACE_HEIGHT);
		tokenList = new ArrayList<TBToken>();
		// Runs after grVertex and tokenList are set, because it ends in updateTokenInfo writing to
		// the graphical place.
		setTokens(tokens);
	}

	public PNLPlace(String id)
	{
		super(id);
		props.put(Constants.KEY_PROPCOLOR, new Color(Constants.DEF_PLACE_COLOR));
		grVertex = new PNGUIPlace(this);
		getGrVertex().setName(getName());
		tokenList = new ArrayList<TBToken>();
	}

	public int getTokenToFire(){
		return tokenToFire;
	}

	public void setTokenToFire(int index){
		tokenToFire = index;
		// Out-of-range values become -1. With three tokens, 3 or -2 give -1, while 2 is kept.
		if(index < 0) tokenToFire = -1;
		if(index >= tokenList.size()) tokenToFire = -1;
	}

	@Override
	public int getTokens()
	{
		return tokenList.size();
	}

	@Override
	public void setTokens(int t)
	{
		// Replaces the list, so the bounds of earlier tokens are lost.
		tokenList = new ArrayList<TBToken>();
		for(int i=0;i<t;i++)
		{
			tokenList.add(new TBToken(0,0));
		}
		updateTokenInfo();
	}

	@Override
	public void decreaseTokens(int dt)
	{
		// Removes all or nothing. With 2 tokens, decreasing by 3 removes none.
		if (getTokens() >= dt) {
			for(int i=0;i<dt;i++)
			{
				tokenList.remove(tokenList.size()-1);
			}
		}
		updateTokenInfo();
	}

	@Override
	public void increaseTokens(int dt)
	{
		for(int i=0;i<dt;i++)
		{
			tokenList.add(new TBToken(0,0));
		}
		updateTokenInfo();
	}

	public void addToken(int minValue, int maxValue){
		tokenList.add(new TBToken(minValue,maxValue));
		updateTokenInfo();
	}

	@Override
	public void addToken(int minValue)
	{
		tokenList.add(new TBToken(minValue,minValue));
		updateTokenInfo();
	}

	private void updateTokenInfo(){
		// For id P1 holding [0, 0] and [2, 5], the text is P1 followed by those two lines.
		String desc = getId() + "\n";
		for(int i=0;i<tokenList.size();i++)
			desc += "[" + tokenList.get(i).getMinValue() + ", " + tokenList.get(i).getMaxValue() + "]" + "\n";
		getGrPlace().setAdvancedTexts(desc);
	}

	public TBToken getToken(int i){
		return tokenList.get(i);
	}

	public void removeToken(int i){
		tokenList.remove(i);
		updateTokenInfo();
	}

	public void removeToken(TBToken t){
		tokenList.remove(t);
		updateTokenInfo();
	}

	@Override
	public void setId(String id)
	{
		super.setId(id);
		updateTokenInfo();
	}

	//============================================
	// Functions necessary due to implements IPNLPlace

	public PNGUIPlace getGrPlace()
	{
		return (PNGUIPlace)grVertex;
	}

}
