/*
 * Splits a Petri net into subnets in one of four ways: by cutting it at chosen transitions, by
 * whether a place holds tokens, by whether a place ever gets an omega marking in a coverability
 * automaton, or by group labels already stored in each place's dek field. Recursive helpers walk
 * the original net and use the dek fields of places, transitions and arcs as shared scratch state.
 * For vertices, -1 means unvisited and other values link an original vertex to its copy's array
 * index; for arcs, 0 means unvisited and other values mark the arc as used. The public methods set
 * these fields back to their unvisited values once the subnets are built, so the same net can be
 * decomposed again. Each returned subnet gets compileArrays and initprepost called first.
 */
package telmelia;

import java.util.ArrayList;
import java.util.BitSet;

import pn.ModuleImpl;
import pn.modules.pn.Impl.Arc;
import pn.modules.pn.Impl.PetriNet;
import pn.modules.pn.Impl.Place;
import pn.modules.pn.Impl.PnVertex;
import pn.modules.pn.Impl.Transition;

public class TJuncSplitter {

	// Rozklad podla synchronnych prechodov
	public static ArrayList<PetriNet> structureDependantDecomposition(PetriNet pn, boolean syncTransExactNumber, int syncTrans) {

		// Tries every set of i transitions as cut points, for i from 1 (or only syncTrans when
		// syncTransExactNumber is set) up to syncTrans, and stops after the first i that yields
		// more than one subnet. A candidate wins if it gives more subnets than the best so far; on
		// a tie it wins only with a higher gain. Returns null when no mask gives two or more
		// subnets.
		int numOfTransInPn = pn.transition_pocet;
		ArrayList<PetriNet> decomposition = null;
		ArrayList<PetriNet> decompositionTmp = null;
		float gain = 0;
		float gainTmp = 0;
		// Starting at 1 means a mask giving a single subnet is never taken, and the tie branch
		// below stays off until a real split exists.
		int maxNumOfDecPn = 1;
		int minSyncTrans = 1;

		if (syncTransExactNumber) minSyncTrans = syncTrans;

		for (int i = minSyncTrans; i <= syncTrans; i++) {

			// Each mask starts with the lowest i transition indexes set, for example {0,1} for i =
			// 2, and nextMask then steps through every other i-element subset.
			BitSet currentMask = new BitSet(numOfTransInPn);

			for (int k = 0; k < i; k++) {
				currentMask.set(k);
			}
			do {
				decompositionTmp = new ArrayList<PetriNet>();

				// A fresh list per mask keeps the best list so far intact while decomposition
				// still points at it.
				gainTmp = decomposeOnTransitions(pn, currentMask, decompositionTmp);
				if (ModuleImpl.isDebug){System.out.println("Ratio:" + gainTmp + " Subnet count:" + decompositionTmp.size());}
				if (decompositionTmp.size() > maxNumOfDecPn) {
					
					decomposition = decompositionTmp;
					gain = gainTmp;
					maxNumOfDecPn = decompositionTmp.size();
				}
				else
					if (decompositionTmp.size() == maxNumOfDecPn && maxNumOfDecPn != 1) {
						if (gainTmp > gain) {

							gain = gainTmp;
							decomposition = decompositionTmp;
						}
					}
			} while (nextMask(currentMask, numOfTransInPn, i));

			if (maxNumOfDecPn > 1) {
				// nasli sme rozklad po i syncTrans
				break;
			}

		}
		if (decomposition != null) {
			int count = 0;
			for (PetriNet net : decomposition) {
				// Only the chosen decomposition is finalized, not every tried candidate; the
				// pre-increment makes subnet numbers start at 1.
				net.compileArrays();
				net.initprepost();
				net.setName("Decomposed subnet " + ++count + " of " + pn.getName());
			}
		}
		return decomposition;
	}

	/**
	 * Splits the places into those with tokens and those without, returning null if either class
	 * is empty, and partitions each class into connected subnets. A transition is copied into
	 * every subnet that touches it.
	 */
	public static ArrayList<PetriNet> markingDependantDecomposition(PetriNet pn) {

		ArrayList<PetriNet> decomposition = null;

		// nakladaj podla markingu
		ArrayList<Place> hasMarkingPlaces = new ArrayList<Place>();
		ArrayList<Place> notHasMarkingPlaces = new ArrayList<Place>();

		// A) rozdelenie na miesta so znackou a bez
		for (Place p : pn.place) {
			if (p.marking > 0) {
				hasMarkingPlaces.add(p);
			} else {
				notHasMarkingPlaces.add(p);
			}
		}

		// B) musia byt aj miesta bez znacky
		if (notHasMarkingPlaces.size() == 0) return null;

		// C) musia byt aj miesta so znackou
		if (hasMarkingPlaces.size() == 0) return null;

		// ) postupne rozklady
		decomposition = new ArrayList<PetriNet>();
		// 1) miesta so znackou
		Place p = null;
		// Each pass takes the last unvisited marked place and grows a subnet from it;
		// createSubnetFromPlace sets dek on every place it reaches, so the loop ends once each
		// marked place is in some subnet.
		do {
			p = null;
			for (Place actual : hasMarkingPlaces) {
				if (actual.dek == -1) {
					p = actual;
				}
			}
			if (p != null) {
				PetriNet newDecNet = new PetriNet();
				createSubnetFromPlace(pn, newDecNet, p, null, hasMarkingPlaces);
				for (int i = 0; i < newDecNet.transition_pocet; i++) {
					// The copy's dek holds the original transition's index. A copy with fewer arcs
					// than its original also connects to places outside this subnet, so it is
					// flagged synchronic; for example, a transition joined to one marked and one
					// unmarked place has one arc here but two in the original.
					if (newDecNet.transition[i].getArcs().size() != pn.transition[newDecNet.transition[i].dek]
						.getArcs().size()) {
						newDecNet.transition[i].setSynchronic(true);
					}
				}
				decomposition.add(newDecNet);
			}
		} while (p != null);
		
		//uncheck all
		for (Place place : pn.place) place.dek = -1;
		for (Transition trans : pn.transition) trans.dek = -1;
		for (Arc arc : pn.arc) 	arc.dek = 0;
		
		// 2) miesta bez znacky
		do {
			p = null;
			// Here the first unvisited place is taken rather than the last; both loops run until
			// no place is left unvisited.
			for (Place actual : notHasMarkingPlaces) {
				if (actual.dek == -1) {
					p = actual;
					break;
				}
			}
			if (p != null) {
				PetriNet newDecNet = new PetriNet();
				createSubnetFromPlace(pn, newDecNet, p, null, notHasMarkingPlaces);
				for (int i = 0; i < newDecNet.transition_pocet; i++) {
					if (newDecNet.transition[i].getArcs().size() != pn.transition[newDecNet.transition[i].dek]
						.getArcs().size()) {
						newDecNet.transition[i].setSynchronic(true);
					}
				}
				decomposition.add(newDecNet);
			}

		} while (p != null);
		
		//finalize
		for (PetriNet pnde : decomposition) {

			pnde.compileArrays();
			pnde.initprepost();

		}

		//uncheck all
		for (Place place : pn.place) place.dek = -1;
		for (Transition trans : pn.transition) trans.dek = -1;
		for (Arc arc : pn.arc) 	arc.dek = 0;
		
		return decomposition;
	}

	// Rozklad podla omegalizacie
	public static ArrayList<PetriNet> omegalizationDependantDecomposition(PetriNet pn, MwAutomaton maxMw) {

		// Follows the same scheme as markingDependantDecomposition, but a place counts as marked
		// when any automaton state with a nonzero omega id holds OMEGA at that place's index.
		// State vectors are read by the place's array position, so they must be indexed like
		// pn.place.
		ArrayList<PetriNet> decomposition = null;

		// nakladaj podla omega markingu
		ArrayList<Place> hasOmegaMarkingPlaces = new ArrayList<Place>();
		ArrayList<Place> notHasOmegaMarkingPlaces = new ArrayList<Place>();

		// A) rozdelenie na miesta s omega znackou a bez

		for (int i = 0; i < pn.place_pocet; i++) {
			boolean markingOmega = false;
			for (Vertex vertex : maxMw.getStates()) {

				// States whose omega id is 0 are skipped, so only the other states decide the
				// split.
				if (vertex.getOmegaId() != 0) {
					if (vertex.getStateVectorAt(i) == PNtoolConstants.OMEGA) {
						markingOmega = true;
					}
				}
			}
			if (markingOmega) {
				hasOmegaMarkingPlaces.add(pn.place[i]);
			} else {
				notHasOmegaMarkingPlaces.add(pn.place[i]);
			}
		}

		// B) musia byt aj miesta bez omega znacky
		if (notHasOmegaMarkingPlaces.size() == 0) return null;

		// C) musia byt aj miesta s omega znackou
		if (hasOmegaMarkingPlaces.size() == 0) return null;

		// ) postupne rozklady
		decomposition = new ArrayList<PetriNet>();
		// 1) miesta s omega znackou
		Place p = null;
		do {
			p = null;
			for (Place actual : hasOmegaMarkingPlaces) {
				if (actual.dek == -1) {
					p = actual;
				}
			}
			if (p != null) {
				PetriNet newDecNet = new PetriNet();
				createSubnetFromPlace(pn, newDecNet, p, null, hasOmegaMarkingPlaces);
				for (int i = 0; i < newDecNet.transition_pocet; i++) {
					if (newDecNet.transition[i].getArcs().size() != pn.transition[newDecNet.transition[i].dek]
						.getArcs().size()) {
						newDecNet.transition[i].setSynchronic(true);
					}
				}
				decomposition.add(newDecNet);
			}
		} while (p != null);
		
		//uncheck all
		for (Place place : pn.place) place.dek = -1;
		for (Transition trans : pn.transition) trans.dek = -1;
		for (Arc arc : pn.arc) 	arc.dek = 0;

				// 2) miesta bez omega znacky
		do {
			p = null;
			for (Place actual : notHasOmegaMarkingPlaces) {
				if (actual.dek == -1) {
					p = actual;
					break;
				}
			}
			if (p != null) {
				PetriNet newDecNet = new PetriNet();
				createSubnetFromPlace(pn, newDecNet, p, null, notHasOmegaMarkingPlaces);
				for (int i = 0; i < newDecNet.transition_pocet; i++) {
					if (newDecNet.transition[i].getArcs().size() != pn.transition[newDecNet.transition[i].dek]
						.getArcs().size()) {
						newDecNet.transition[i].setSynchronic(true);
					}
				}
				decomposition.add(newDecNet);
			}

		} while (p != null);
		
		//finalize
		for (PetriNet pnde : decomposition) {

			pnde.compileArrays();
			pnde.initprepost();

		}

		//uncheck all
		for (Place place : pn.place) place.dek = -1;
		for (Transition trans : pn.transition) trans.dek = -1;
		for (Arc arc : pn.arc) 	arc.dek = 0;
		
		return decomposition;
	}

	// Custom rozdelenie
	public static ArrayList<PetriNet> customDecompostion(PetriNet pn) {
		
		// Reads each place's dek, when it is not -1, as a group label set before the call. Places
		// still at -1 belong to no group and end up in no subnet. Each group is split into
		// connected subnets as in markingDependantDecomposition, and null is returned when no
		// place carries a label.
		ArrayList<PetriNet> decomposition = null;
		
		ArrayList<ArrayList<Place>> placesIn = new ArrayList<ArrayList<Place>>();

		int count = 0;
		int markSet = -1;
		ArrayList<Place> curr = null;
		// Each pass takes the label of the first labelled place and moves every place with that
		// label into one list. For example, labels 2, 5, 2 on p0, p1, p2 give {p0,p2} and then
		// {p1}. Setting dek back to -1 also readies the place for createSubnetFromPlace, which
		// treats -1 as unvisited.
		do {
			count = 0;
			markSet = -1;
			for (Place p : pn.place) {
				if (p.dek != -1)
					if (markSet != -1) {
						if (markSet == p.dek) {
							curr.add(p);
							p.dek = -1;
							count++;
						}
					} else {
						markSet = p.dek;
						p.dek = -1;
						count++;
						curr = new ArrayList<Place>();
						curr.add(p);
					}
			}
			if (count > 0) placesIn.add(curr);
		} while (count > 0);

		if (placesIn.size() == 0) return null;

		decomposition = new ArrayList<PetriNet>(); 
		Place p = null;
		for (ArrayList<Place> placeset : placesIn) {
			do {
				p = null;
				for (Place actual : placeset) {
					if (actual.dek == -1) p = actual;
				}
				if (p != null) {
					PetriNet newDecNet = new PetriNet();
					createSubnetFromPlace(pn, newDecNet, p, null, placeset);
					for (int j = 0; j < newDecNet.transition_pocet; j++) {
						if (newDecNet.transition[j].getArcs().size() != pn.transition[newDecNet.transition[j].dek]
							.getArcs().size()) {
							newDecNet.transition[j].setSynchronic(true);
						}
					}
					decomposition.add(newDecNet);
				}
			} while (p != null);
			
			//uncheckall
			for (Place place : pn.place) place.dek = -1;
			for (Transition trans : pn.transition) trans.dek = -1;
			for (Arc arc : pn.arc) 	arc.dek = 0;
		}
		
		// finalize
		for (PetriNet pnde : decomposition) {

			pnde.compileArrays();
			pnde.initprepost();

		}

		// uncheck all
		for (Place place : pn.place) place.dek = -1;
		for (Transition trans : pn.transition) trans.dek = -1;
		for (Arc arc : pn.arc) arc.dek = 0;

		return decomposition;
	}

	/**
	 * Makes a depth-first copy of the part of orig reachable from current. Places follow every
	 * arc, but transitions step only into places listed in allPlaces. On first visit a vertex is
	 * copied, and the original and its copy store each other's array index in dek; later visits
	 * reuse the copy through that link. With prevNew set, the call then adds one arc between the
	 * copy and prevNew, in the direction of the first unused original arc joining current to
	 * prevNew's original, and marks that arc used with dek 1.
	 */
	private static void createSubnetFromPlace(PetriNet orig, PetriNet newNet, PnVertex current, PnVertex prevNew,
			ArrayList<Place> allPlaces) {

		// rekurzivny algoritmus vytvarajuci podsiet
		if (current instanceof Place) {
			Place pNew = null;
			Place orPlace = (Place) current;
			// vytvor nove miesto - s rovnakymi parametrami ako orig
			if (orPlace.dek == -1) {
				pNew = newNet.addPlace(orPlace.name, orPlace.x, orPlace.y, orPlace.marking, orPlace.getId());
				pNew.dek = orPlace.getArrayIndex();
				orPlace.dek = pNew.getArrayIndex();
				for (Arc a : orPlace.getArcs()) {
					// ak z neho vyliezaju hrany, inak do neho vchadzaju
					if (a.from == orPlace) createSubnetFromPlace(orig, newNet, a.to, pNew, allPlaces);
					else createSubnetFromPlace(orig, newNet, a.from, pNew, allPlaces);
				}
			} else {
				// Already copied: orPlace.dek is the copy's index in newNet.
				pNew = newNet.place[orPlace.dek];
			}
			if (prevNew != null) {
				for (Arc a : orPlace.getArcs()) {
					// Skipping used arcs stops one original arc from being copied twice when its
					// two endpoints each reach the other.
					if (a.dek == 1) continue;
					// prevNew.getDek() is the original array index of prevNew's vertex; the
					// instanceof test keeps a place index from matching a transition with the same
					// number.
					if (a.from instanceof Transition && a.from.getArrayIndex() == prevNew.getDek()) {
						newNet.addArc(prevNew, pNew); // spoj jednu vec
						a.dek = 1;
						return;
					}
					else
						if (a.to instanceof Transition && a.to.getArrayIndex() == prevNew.getDek()) {
							newNet.addArc(pNew, prevNew); // spoj inu vec
							a.dek = 1;
							return;
						}
				}
			}
		}
		else {
			Transition tNew = null;
			Transition orTrans = (Transition) current;

			if (orTrans.dek == -1) {
				// Transitions are copied as non-synchronic; the callers set the flag afterwards by
				// comparing arc counts.
				tNew = newNet.addTransition(orTrans.name, orTrans.x, orTrans.y, false, orTrans.getId());
				tNew.dek = orTrans.getArrayIndex();
				orTrans.dek = tNew.getArrayIndex();
				for (Arc a : orTrans.getArcs()) {
					if (a.from == orTrans) {
						// Entering only places in allPlaces confines the subnet to one class or
						// group of places.
						if (allPlaces.contains(a.to)) createSubnetFromPlace(orig, newNet, a.to, tNew, allPlaces);
					}
					else {
						if (allPlaces.contains(a.from)) createSubnetFromPlace(orig, newNet, a.from, tNew, allPlaces);
					}
				}
			} else {
				tNew = newNet.transition[orTrans.dek];
			}
			if (prevNew != null) {
				for (Arc a : orTrans.getArcs()) {
					if (a.dek == 1) continue;
					if (a.from instanceof Place && a.from.getArrayIndex() == prevNew.getDek()) {
						newNet.addArc(prevNew, tNew); // spoj jednu vec
						a.dek = 1;
						return;
					}
					else
						if (a.to instanceof Place && a.to.getArrayIndex() == prevNew.getDek()) {
							newNet.addArc(tNew, prevNew);
							a.dek = 1;
							return;
						}
				}
			}
		}

		return;
	}

	/**
	 * Moves bitset to the next subset with current set bits out of modulo positions and returns
	 * false once the set bits fill the top positions. For modulo 4 and current 2 the order is
	 * {0,1}, {0,2}, {1,2}, {0,3}, {1,3}, {2,3}, then false, because the lowest set bit is 2 = 4 -
	 * 2.
	 */
	private static boolean nextMask(BitSet bitset, int modulo, int current) {

		// The lowest set bit equals modulo - current only when all current bits sit in the top
		// positions, which is the last subset.
		int topBit = bitset.nextSetBit(0);
		if (topBit == modulo - current) return false;
		topBit++;
		// Finds the first clear bit above the lowest run of set bits; length() is the highest set
		// bit plus one, so the scan cannot run past the set bits.
		while (topBit < bitset.length() && bitset.get(topBit)) {
			topBit++;
		}
		int clearedBits = topBit - 1;
		bitset.set(topBit);

		// Clears the run and everything below it, then refills the lowest positions until the
		// count is back to current; from {1,2} this gives {3} and then {0,3}.
		for (int i = clearedBits; i >= 0; i--) {
			bitset.clear(i);
		}
		int count = 0;
		while (bitset.cardinality() < current) {
			bitset.set(count);
			count++;
		}

		return true;
	}

	/**
	 * Cuts the net at the transitions set in decompositionTransitions. Each unvisited arc of such
	 * a transition starts a new subnet holding a synchronic copy of the transition and of the
	 * arc's place, which createSubnet then grows. An arc already reached by an earlier flood
	 * carries a nonzero dek and starts nothing. Returns the smallest subnet's place count divided
	 * by the net's place count, or -1 when dec is empty or a subnet has no places; subnets of 2
	 * and 5 places from 6 give 2/6 ≈ 0.33.
	 */
	private static float decomposeOnTransitions(PetriNet pn, BitSet decompositionTransitions, ArrayList<PetriNet> dec) {

		for (int i = decompositionTransitions.nextSetBit(0); i >= 0; i = decompositionTransitions.nextSetBit(i + 1)) {

			Transition actualTrans = pn.transition[i];

			int decNumber = 0;

			for (Arc a : actualTrans.getArcs()) {

				if (a.dek == 0) {

					PetriNet newNet = new PetriNet();
					decNumber++;

					if (ModuleImpl.isDebug){System.out.println("Decomposition on transition:" + actualTrans.name + " decNum:" + decNumber);}

					Transition newTransition = newNet.addTransition(actualTrans.name, actualTrans.x, actualTrans.y, true,
						actualTrans.getId());
					// The original's dek points to its copy in the current subnet, so a flood that
					// comes back to this transition reuses that copy.
					actualTrans.setDek(newTransition.getArrayIndex());
					// Create net
					dec.add(newNet);

					// Find direction
					a.dek = decNumber;
					if (a.pod == 0) { // from place to trans
						Place newPlace = newNet.addPlace(((Place) a.from).name, ((Place) a.from).x, ((Place) a.from).y,
							((Place) a.from).marking, ((Place) a.from).getId());
						a.from.setDek(newPlace.getArrayIndex());

						newNet.addArc(newPlace, newTransition);

						createSubnet(newNet, a.from, newPlace, decompositionTransitions, decNumber);
					}

					else {
						// trans to place
						Place newPlace = newNet.addPlace(((Place) a.to).name, ((Place) a.to).x, ((Place) a.to).y,
							((Place) a.to).marking, ((Place) a.to).getId());
						a.to.setDek(newPlace.getArrayIndex());

						newNet.addArc(newTransition, newPlace);

						createSubnet(newNet, a.to, newPlace, decompositionTransitions, decNumber);
					}
				}

				// Resetting every cut transition after each arc gives each subnet its own copy of
				// any cut transition it meets.
				for (int j = 0; j < pn.transition_pocet; j++)
					if (decompositionTransitions.get(j)) pn.transition[j].dek = -1;
			}
		}

		// Clears all scratch marks so the next mask starts from an unvisited net.
		for (int j = 0; j < pn.arc.length; j++)
			pn.arc[j].dek = 0;
		for (int j = 0; j < pn.transition.length; j++)
			pn.transition[j].dek = -1;
		for (int j = 0; j < pn.place.length; j++)
			pn.place[j].dek = -1;

		if (dec.size() > 0) {
			// pomer poctu miest najmensej podsiete k poctu miest povodnej siete

			int min = Integer.MAX_VALUE;
			for (PetriNet pne : dec) {
				if (ModuleImpl.isDebug){System.out.println("Places:" + pne.place_pocet + " Transitions:" + pne.transition_pocet + " Arcs:"
					+ pne.arc_pocet);}
				if (pne.place_pocet < min) min = pne.place_pocet;
			}

			if (min == 0) return -1;

			return (float) min / (float) pn.place_pocet;

		}
		else return -1;
	}

	/**
	 * For each unvisited arc of current, marks the arc with decNumber, copies the vertex at its
	 * other end into newNet unless that vertex's dek already points to a copy, joins the copy to
	 * currentNet and recurses into it. A cut transition is copied with its synchronic flag set,
	 * but the check at the top returns before its arcs are visited; this is what keeps the subnets
	 * apart.
	 */
	private static void createSubnet(PetriNet newNet, PnVertex current, PnVertex currentNet,
		BitSet decompositionTransitions, int decNumber) {
		// check for decomposition transition
		if (current instanceof Transition) {
			boolean findAsIn = false;
			for (int i = decompositionTransitions.nextSetBit(0); i >= 0; i = decompositionTransitions.nextSetBit(i + 1)) {
				if (i == current.getArrayIndex()) {
					findAsIn = true;
					break;
				}
			}
			if (findAsIn) return; // nemusis nic rozkladat
		}

		for (Arc a : current.getArcs()) {
			if (a.dek == 0) {
				// Mark arc for decNumber
				a.dek = decNumber;
				// Go deeper
				if (a.from == current) {
					// Vytvor novy vrchol v novej sieti
					PnVertex newVertex;
					// A dek of -1 means there is no copy yet; otherwise it is the copy's index in
					// newNet.
					boolean createNew = a.to.getDek() == -1;
					if (a.to instanceof Place) {
						if (createNew)
							newVertex = newNet.addPlace(((Place) a.to).name, ((Place) a.to).x, ((Place) a.to).y,
								((Place) a.to).marking, ((Place) a.to).getId());
						else newVertex = newNet.place[a.to.getDek()];
						a.to.setDek(newVertex.getArrayIndex());

						// pod 0 stands for an arc from place to transition, so the copy keeps the
						// original direction.
						if (a.pod == 0) newNet.addArc(newVertex, currentNet);
						else newNet.addArc(currentNet, newVertex);

					}
					else {
						if (createNew)
							newVertex = newNet.addTransition(((Transition) a.to).name, ((Transition) a.to).x,
								((Transition) a.to).y, decompositionTransitions.get(a.to.getArrayIndex()),
								((Transition) a.to).getId());
						else newVertex = newNet.transition[a.to.getDek()];

						a.to.setDek(newVertex.getArrayIndex());

						if (a.pod == 0) newNet.addArc(currentNet, newVertex);
						else newNet.addArc(newVertex, currentNet);

					}

					createSubnet(newNet, a.to, newVertex, decompositionTransitions, decNumber);
				}
				else {
					// Vytvor novy vrchol v novej sieti
					PnVertex newVertex;
					boolean createNew = a.from.getDek() == -1;
					if (a.from instanceof Place) {
						if (createNew)
							newVertex = newNet.addPlace(((Place) a.from).name, ((Place) a.from).x, ((Place) a.from).y,
								((Place) a.from).marking, ((Place) a.from).getId());
						else newVertex = newNet.place[a.from.getDek()];
						a.from.setDek(newVertex.getArrayIndex());

						if (a.pod == 0) newNet.addArc(newVertex, currentNet);
						else newNet.addArc(currentNet, newVertex);

					}
					else {
						if (createNew)
							newVertex = newNet.addTransition(((Transition) a.from).name, ((Transition) a.from).x,
								((Transition) a.from).y, decompositionTransitions.get(a.from.getArrayIndex()),
								((Transition) a.from).getId());
						else newVertex = newNet.transition[a.from.getDek()];
						a.from.setDek(newVertex.getArrayIndex());
						if (a.pod == 0) newNet.addArc(currentNet, newVertex);
						else newNet.addArc(newVertex, currentNet);
					}

					createSubnet(newNet, a.from, newVertex, decompositionTransitions, decNumber);
				}
			}
		}
	}
}
