package pn.simulation.tb;

import java.util.ArrayList;
import java.util.Collections;

import pn.logic.IPNLTransition;
import pn.tb.logic.PNLEdge;
import pn.tb.logic.PNLPlace;
import pn.tb.logic.PNLTransition;
import pn.tb.logic.TBToken;

/**
 * This class contains the basic data and functionality for one line of the SimTable.
 * 
 *
 */
public class SimTableLine extends pn.simulation.SimTableLine {

	private boolean useMonotonous;
	
	private ArrayList<int[]> combinations; //The combinations of tokens from the input places
	private ArrayList<int[]> results; //All possible results(of input transition function) for each combination of tokens
	private int combinationToFire; //Which combination should be used to fire
	
	/**
	 * Initialize a SimTableLine
	 * @param t Transition that this line refers to
	 * @param inputEdgeList Arc of input type of the transition
	 * @param outputEdgeList Arc of output type of the transition
	 * @param useMonotonous Monotonous strategy usage
	 */
	public SimTableLine(IPNLTransition t, PNLEdge[] inputEdgeList, 
			PNLEdge[] outputEdgeList, boolean useMonotonous) {
		super(t, inputEdgeList, outputEdgeList);
		this.useMonotonous = useMonotonous;
		combinations = new ArrayList<int[]>();
		combinationToFire = -1;
	}

	/**
	 * Fires the transition - Literally removes tokens from the input places and 
	 * adds tokens to the output places.
	 */
	@Override
	public void fire() {
		// The value of the output token
		double[] outputValue= {-1, -1};
		
		int[] tokensToFire = new int[inputEdges.length];
		if ((results!=null) && (combinationToFire>-1)) { // If we are on the strong expressability mode
			 // Choose a random combination that has 1 output token
			combinationToFire = getRandomCombinationToFire();
			if (combinationToFire == -1) {
				return;
			}
			tokensToFire = combinations.get(combinationToFire);
			outputValue = new double[]{results.get(combinationToFire)[0],results.get(combinationToFire)[1]};
		} else {
			if (useMonotonous) {
				if (combinationToFire==-1) {
					return;
				}
				tokensToFire = combinations.get(combinationToFire);
				// Set the first tokens to be fired to the one that is most eligible
				for (int i=0; i<inputEdges.length; i++) {
					((PNLPlace)inputEdges[i].getVertex1()).setTokenToFire(tokensToFire[i]);
				}
			}
			else {
				// Randomly choose the token we are going to fire
				for (int i=0; i<inputEdges.length; i++) {
					tokensToFire[i]=(int)Math.round(Math.random()*
							(((PNLPlace)inputEdges[i].getVertex1()).getTokens()-1));
					((PNLPlace)inputEdges[i].getVertex1()).setTokenToFire(tokensToFire[i]);
				}
			}
			outputValue = ((PNLTransition)transition).getOutputValue();
		}
		// Remove the fired tokens from the input places
		for (int i=0; i<inputEdges.length; i++) {
			((PNLPlace)inputEdges[i].getVertex1()).setTokenToFire(-1);
			((PNLPlace)inputEdges[i].getVertex1()).removeToken(tokensToFire[i]);
			((PNLPlace)inputEdges[i].getVertex1()).getGrPlace().repaint();
		}	
		for (int i=0; i<outputEdges.length; i++) {
			((PNLPlace)outputEdges[i].getVertex2()).addToken((int)Math.round(outputValue[0]),
					(int)Math.round(outputValue[1]));
		}
	}
	
	/**
	 * Checks if this transition can be fired and sets the SimTabeLine variable canBeFired
	 * @param newestToken Newest token in the pn
	 * @return True if the transition is firable
	 */
	public boolean refresh(TBToken newestToken) {
		if (useMonotonous) {
			combinations.clear();
			combinationToFire = -1;
			super.setCanBeFired(false);	
			for (int i=0; i<getInputEdgesCount(); i++) {
				if (((PNLPlace)getInputEdge(i).getVertex1()).getTokens()<1) {
					return false;
				}
			}
			int combs = 1;
			int[] counters = new int[inputEdges.length];
			// Checks the number of different combinations possible
			for (int i=0; i<inputEdges.length; i++) {
				combs *= ((PNLPlace)inputEdges[i].getVertex1()).getTokens();
				counters[i] = ((PNLPlace)inputEdges[i].getVertex1()).getTokens();				
				if (combs==0) return false;
			}
			//Find all possible combinations
			for (int i=0; i<combs; i++) {
				int[] tokenCombination = new int[inputEdges.length];
				int tokenIndex=0;
				int rest = i;
				for (int j=inputEdges.length-1; j>=0; j--) {
					tokenIndex = rest%counters[j];
					rest = rest/counters[j];
					tokenCombination[j] = tokenIndex;
					((PNLPlace)inputEdges[j].getVertex1()).setTokenToFire(tokenIndex);
				}
				double[] out = ((PNLTransition)transition).getOutputValue();
				for (int j=0; j<inputEdges.length; j++) {
					((PNLPlace)inputEdges[j].getVertex1()).setTokenToFire(-1);
				}
				// Only add the combination if it satisfies the monotonous rule
				if ((newestToken==null) || !((out[0] < newestToken.getMinValue() ) 
						|| ((out[0] == newestToken.getMinValue() ) && (out[1] < newestToken.getMaxValue())))) {
					combinations.add(tokenCombination);
				}
			}
			//Choose at random 1 of the possible to be the one that is most eligible
			if (combinations.size()>0) {
				combinationToFire = (int)Math.round(Math.random()*(combinations.size()-1));
				super.setCanBeFired(true);
				return true;
			}
			return false;
		}
		for (int i=0; i<getInputEdgesCount(); i++) {
			if (((PNLPlace)getInputEdge(i).getVertex1()).getTokens()<1) {
				super.setCanBeFired(false);
				return false;
			}
			super.setCanBeFired(true);
		}
		super.setCanBeFired(true);
		return true;
	}
	
	/**
	 * 
	 * @return returns the higher/latest combination possible, out[0] is time when it fires, out[1] is the value;
	 * 				null if there is no combination to fire
	 */
	public int[] getHighestResult() {
		int[] out = new int[2];
		if (combinationToFire == -1) {
			return null;
		}
		for (int i=0; i<combinations.size(); i++) {
			for (int j=0; j<inputEdges.length; j++) {
				((PNLPlace)inputEdges[j].getVertex1()).setTokenToFire(combinations.get(i)[j]);
			}
			double[] val = ((PNLTransition)transition).getOutputValue();
			for (int j=0; j<inputEdges.length; j++) {
				((PNLPlace)inputEdges[j].getVertex1()).setTokenToFire(-1);
			}
			if ((out[0]<val[0] ) 
					|| (( out[0] == val[0]) && (out[1] <= val[1]))) 
			{
				out[0] = (int) Math.round(val[0]);
				out[1] = (int) Math.round(val[1]);
			}
		}
		return out;
	}
	
	/**
	 * Creates a set of possible combinations that could make the transition to be fired. 
	 * If the transition can remove one token as result that can stop the simulation it adds this
	 * combination in the set. If the output value time is higher, and the value is bigger
	 * than highest, it finds the suboptimal using only the highest.
	 * 
	 * It is used in the strong expressability mode.
	 * 
	 * @param highest, the latest time and highest value such that the line cab be used.
	 * @return False if no possible combination can be found/the transition cant fire, 
	 * 				true if there is at least one possible combination
	 */
	public boolean findFireableCombinations(int highest) {
		results = new ArrayList<int[]>();
		boolean fireable=false; //This line can be fired or not (depending to if possible combinations exist)
		
		//Check all the possible combinations 
		for (int i=0; i<combinations.size(); i++) {
			int[] tokenCombination = combinations.get(i);
			for (int j=inputEdges.length-1; j>=0; j--) {
				((PNLPlace)inputEdges[j].getVertex1()).setTokenToFire(tokenCombination[j]);
			}
			double[] outputValue = ((PNLTransition)transition).getOutputValue();
			for (int j=0; j<inputEdges.length; j++) {
				((PNLPlace)inputEdges[j].getVertex1()).setTokenToFire(-1);
			}
			
			if (outputValue[1]<=highest) { //Everything is clear, add the combination
				results.add(new int[]{(int)outputValue[0],(int)outputValue[1]});
				fireable=true;
			} else if (outputValue[0]<=highest) { //Time is ok, must reduce value
				results.add(new int[]{(int)outputValue[0],highest});
				fireable=true;
			} else { // Time too late, this combination cant be used
				results.add(null);
			}
		}
		super.setCanBeFired(fireable); // only a combination that the strong rule allows can be fired
		return fireable;
	}
	
	/**
	 * Chooses one random combination of tokens whose result of the input
	 * transition function is not null
	 * 
	 * It is used in the strong expressability mode.
	 * 
	 * @return the index of the combination to fire
	 */
	private int getRandomCombinationToFire() {
		int r = 0;
		if (Collections.frequency(results, null) == results.size()) {
			return -1;
		}
		do{
			r = (int)Math.round(Math.random()*(results.size()-1));
		}while(results.get(r)==null);
		return r;
	}	

}
