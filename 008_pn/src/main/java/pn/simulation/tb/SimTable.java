package pn.simulation.tb;

import java.util.ArrayList;

import pn.logic.IPNLPlace;
import pn.tb.logic.PNLEdge;
import pn.tb.logic.PNLPetriNet;
import pn.tb.logic.PNLPlace;
import pn.tb.logic.TBToken;

public class SimTable extends pn.simulation.SimTable {

	private boolean useStrong;
	private boolean useMonotonous;
	/**
	 * This is null when the net holds no readable token, and in that case both fire methods refuse
	 * to fire.
	 */
	private TBToken newestToken; // Token with the highest time

	/**
	 * Initialize a new SimTable
	 * @param net Petri net to simulate
	 * @param useMonotonous Set the simulation engine to use a monotonous strategy
	 * @param useStrong Set the simulation engine to use a strong strategy
	 */
	public SimTable(PNLPetriNet net, boolean useMonotonous, boolean useStrong) {
		this.net = net;
		newestToken = null;
		this.useStrong = useStrong;
		this.useMonotonous = useMonotonous;
		fireableLines = 0;
		lines = new SimTableLine[net.getTransitions().size()];
		for (int i = 0; i < lines.length; i++) {
			ArrayList<PNLEdge> ieList = new ArrayList<PNLEdge>();
			ArrayList<PNLEdge> oeList = new ArrayList<PNLEdge>();
			// Fill the arrays
			for (int j = 0; j < net.getEdges().size(); j++) {
				if (net.getEdges().get(j).getVertex1().getId()
						.equals(net.getTransitions().get(i).getId())) {
					oeList.add((PNLEdge) net.getEdges().get(j));
				}
				if (net.getEdges().get(j).getVertex2().getId()
						.equals(net.getTransitions().get(i).getId())) {
					ieList.add((PNLEdge) net.getEdges().get(j));
				}
			}
			// Convert from ArrayLists to arrays
			PNLEdge[] inputEdgeArray = new PNLEdge[ieList.size()];
			for (int j = 0; j < ieList.size(); j++) {
				inputEdgeArray[j] = ieList.get(j);
			}
			PNLEdge[] outputEdgeArray = new PNLEdge[oeList.size()];
			for (int j = 0; j < oeList.size(); j++) {
				outputEdgeArray[j] = oeList.get(j);
			}
			// Lines receive true when either the monotonous or the strong strategy is on.
			lines[i] = new SimTableLine(net.getTransitions().get(i), inputEdgeArray, outputEdgeArray,
					this.useMonotonous || this.useStrong);
		}
		sort();
	}

	/**
	 * Sorts the array entries in a nonincreasing order and it sets some terms.
	 */
	@Override
	protected void sort() {
		// The newest token must be found before the lines are refreshed, because refresh compares
		// against it.
		newestToken = getNewestToken();
		fireableLines = 0;
		for (int i = 0; i < lines.length; i++) {
			if (((SimTableLine) lines[i]).refresh(newestToken))
				fireableLines++;
		}
		countingSort();
		for (int i = 0; i < lines.length; i++) {
			boolean fireable = lines[i].getCanBeFiredBool();
			if (useStrong) {
				// -1 means that no line has a non-zero getCanBeFired().
				int maxValue = getLowestTransitionMaxValue();
				if (maxValue == -1) { // No fireable transitions
					fireable = false;
				} else {
					fireable = ((SimTableLine) lines[i]).findFireableCombinations(maxValue);
				}
			}
			((SimTableLine) lines[i]).getTransition().setFireable(fireable);
		}
		// The count is rebuilt from getCanBeFiredBool(), so it reflects any changes made during
		// the strong-rule pass above.
		if (useStrong) { // the lines that the strong rule allows go to the end again
			fireableLines = 0;
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].getCanBeFiredBool())
					fireableLines++;
			}
			countingSort();
		}
	}

	/**
	 * Fires a Transition from the list of firable transitions in the SimTable.
	 * 
	 * @param index
	 *            Index of the transition in the Fireable Transitions list
	 * @return ID of the fired transition
	 */
	@Override
	public String fire(int index) {
		// Without any token, nothing fires, even if lines report that they are fireable.
		if (newestToken == null)
			return null;
		if ((fireableLines > 0) && (lines[index].getCanBeFiredBool())) {
			lines[index].fire();
			highLightFired(index); // IN ORDER TO HIGHLIGHT
			String tID = lines[index].getTransition().getId();
			sort();
			return tID;
		}
		return null;
	}

	/**
	 * Fires a Transition Randomly chozen from the list on fireable transitions in
	 * the SimTable.
	 * 
	 * @return True if a Transition was fired, else false.
	 */
	@Override
	public boolean fire() {
		if (newestToken == null)
			return false;
		if (fireableLines > 0) {
			// Same choice as in the evpn table: a random slot among the last fireableLines lines.
			int r = lines.length - 1 - (int) (Math.random() * fireableLines);
			lines[r].fire();
			highLightFired(r); // IN ORDER TO HIGHLIGHT
			sort();
			return true;
		}
		return false;
	}

	/*
	 * Returns the newest token in the net, i.e. the one with the highest minimum
	 * value (and then the highest maximum value), or null if there is none.
	 */
	public TBToken getNewestToken() {
		// The first non-null token is the starting candidate. A later token replaces it if its
		// minimum is higher, or if its minimum is equal and its maximum is at least as high, so
		// ties go to the later token. For example, (2,7) beats (2,5), and (3,1) beats (2,7).
		TBToken token = null;
		ArrayList<IPNLPlace> places = net.getPlaces();
		boolean firstAdded = false; // Booleai that sets true when the first match found
		for (int i = 0; i < places.size(); i++) {
			try {
				for (int j = 0; j < places.get(i).getTokens(); j++) {
					if (!firstAdded) {
						token = ((PNLPlace) places.get(i)).getToken(j);
						if (token != null) {
							firstAdded = true;
						}
					} else {
						TBToken token2 = ((PNLPlace) places.get(i)).getToken(j);
						if (token2.getMinValue() >= token.getMinValue()) {
							if ((token2.getMinValue() != token.getMinValue()) || (token2.getMaxValue() >= token.getMaxValue())) {
								token = token2;
							}
						}
					}
				}
			} catch (Exception ex) {
				// The remaining tokens of this place are skipped
			}
		}
		return token;
	}

	/**
	 * This method finds the transition with the lowest highest result! It looks for
	 * the the highest possible values within each transition and chooses the
	 * transition with the lowest values as a set.
	 * 
	 * It is used in the strong expressability mode.
	 * 
	 * @return the value where the other tokens can be highest, -1 if no reactonable
	 *         transition
	 */
	private int getLowestTransitionMaxValue() {
		// The line with the smallest [1] is chosen, with ties going to the smaller [0], and its
		// [1] is returned.
		int[] interval = new int[0];
		int[] interval2 = new int[0];
		boolean wasAssigned = false;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].getCanBeFired() != 0) {
				if (!wasAssigned) {
					interval = ((SimTableLine) lines[i]).getHighestResult();
					wasAssigned = true;
				} else {
					interval2 = ((SimTableLine) lines[i]).getHighestResult();
					if ((interval2[1] < interval[1])
							|| (interval2[1] == interval[1] && (interval2[0] < interval[0]))) {
						System.out.println("" + interval[1] + " " + interval2[0]);
						interval = interval2;
					}
				}
			}
		}
		if (!wasAssigned) {
			return -1;
		}
		return interval[1];
	}

	/**
	 * This method finds the transition with the lowest highest result! It looks for
	 * the the highest possible results within each transition and chooses the
	 * (reactonable) transition with the lowest values as a set.
	 * 
	 * It is used in the strong expressability mode.
	 * 
	 * @return the index of the transition, -1 if no reactonable transition
	 */
	private int getLineToFire() {
		// The order here differs from getLowestTransitionMaxValue: the smallest [0] wins, and ties
		// go to the smaller [1].
		int index = -1;
		int[] interval = new int[2];
		boolean wasAssigned = false;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].getCanBeFired() != 0) {
				if (!wasAssigned) {
					interval = ((SimTableLine) lines[i]).getHighestResult();
					index = i;
					wasAssigned = true;
				} else {
					int[] interval2 = ((SimTableLine) lines[i]).getHighestResult();
					if (interval[0] >= interval2[0]) {
						if ((interval[0] != interval2[0]) || (interval[1] > interval2[1])) {
							interval[0] = interval2[0];
							interval[1] = interval2[1];
							index = i;
						}
					}
				}
			}
		}
		return index;
	}

}
