package telmelia;

import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JOptionPane;

import pn.modules.pn.Impl.PetriNet;
import pn.modules.pn.Impl.Transition;

/**
 * Minimal vertex set generation Class.
 *
 */
public class MwCreator {

	private boolean stop = false;

	/** representaion of non-existing value like no index or no transition */
	private static final int NO_TRANSITION = -1;

	/** number of places in Petri Net */
	private int count_P;

	/** number of transitions in Petri Net */
	private int count_T;

	/** pre(u,t) */
	private int[][] preTbl;

	/** post(u,t)-pre(u,t) */
	private int[][] transitions;

	/** the reference to the Petri Net */
	private PetriNet pn;

	private StringBuffer console;

	private int numberOfGeneratedStates;

// number of the actual step of the main loop
	private int stepNo;

	private GraphicMw graphicMw;

	private int[] initMarking;

	private boolean visualize = false;

	private boolean equivCheck = false;

	private int maxStateNumber = 1;

	/**  basic counter of vertex, used for naming nodes */
	private int statenumber = 0;

	/* vertexSearch Tree = vst */
	VstPath path;

	/** estimated total amount of work, -1 if not computed yet */
	private int totalProgress;

	/** number of main loop steps done so far */
	private int actualProgress;

	public MwCreator(PetriNet petriNet, boolean visualize, boolean equivCheck, int maxStateNumber) {

		this.console = new StringBuffer();
		this.graphicMw = new GraphicMw();   //fresh Mw visualisation

			// member variable
			count_P = petriNet.place_pocet;
			count_T = petriNet.transition_pocet;
			pn = petriNet;

			this.transitions = new int[count_T][count_P];
			this.preTbl = new int[count_T][count_P];
			this.initMarking = new int[count_P];

			for (int p = 0; p < count_P; p++) {
				// initial marking of the place (p is index of place)
				this.initMarking[p] = petriNet.place[p].marking;

				for (int t = 0; t < count_T; t++) {
					// vector of changes in the transition (t is index of transition)
					this.transitions[t][p] = petriNet.postt[p][t] - petriNet.pre[p][t];
					this.preTbl[t][p] = petriNet.pre[p][t];
				}
			}

			this.visualize = visualize;
			this.equivCheck = equivCheck;
			this.maxStateNumber = maxStateNumber;

			if (visualize) {

				console.append("Transitions:\n");
				for (int t = 0; t < count_T; t++) {
					console.append(petriNet.transition[t].name.toString() + " =\t(");
					for (int p = 0; p < count_P; p++) {
						if (p > 0) {
							console.append(",");
						}
						console.append(transitions[t][p] + "");
					}
					console.append(")\t= (");
					for (int p = 0; p < count_P; p++) {
						if (p > 0) {
							console.append(",");
						}
						console.append(petriNet.postt[p][t] + "-" + preTbl[t][p]);
					}
					console.append(")" + "\n");
				}

			}

	}

	public MwAutomaton buildMw() throws reachabilityException {
		return buildMwInternal(null);
	}

	public MwAutomaton buildMw(ArrayList<Integer> examinedVector) throws reachabilityException {
		if (examinedVector == null) {
			return buildMwInternal(null);
		} else {
			int[] vector = new int[examinedVector.size()];
			for (int i = 0; i < examinedVector.size(); i++) {
				vector[i] = examinedVector.get(i);
			}

			return buildMwInternal(vector);
		}

	}

	/**
	 * Builds the Mw automaton; if examinedVector is given, the building stops
	 * as soon as a vertex covering it is reached (partial automaton).
	 */
	private MwAutomaton buildMwInternal(int[] examinedVector) throws reachabilityException {

		// These resets allow the same creator to build more than once.
		stop = false;

		int i = 1;     //counter of main loop of the algorithm, used in visualization
		int answer = -1;
		actualProgress = 0;
		totalProgress = -1;

		boolean partial = false; //marks if the Mw been created is partial or complete

		int omegaNumber = 0;

		Vertex q;
		path = new VstPath(pn, count_P, count_T);
		ListOfVertices createdVertices = new ListOfVertices();   //used to detect already created vertexes

		//  INITIALIZATION
		if (visualize) {
			getConsole().append( "\n\nNDSQ:: Started\n\n");
			if (examinedVector != null) {
				getConsole().append("\nTrying to create partial Mw Automaton\n");
			}
		}

		statenumber = 0;     //vertex numbering counter
// 1.1. the given vertex to the root of the VST becomes the actual vertex

		//creating root vertex and setting its initial marking
		int synchronicNum = 0;
		for (Transition trans : pn.transition) {
			if (trans.isSynchronic()) {
				synchronicNum++;
			}
		}

		int[] synchronicTrans = null;
		if (synchronicNum > 0) {
			synchronicTrans = new int[synchronicNum];
		}
		// With no synchronic transitions, synchronicTrans stays null and this loop does not run.
		for (int t = 0; t < synchronicNum; t++) {   //at the very beginning, no sinchronic transitions have been fired
			synchronicTrans[t] = 0;
		}

		q = new Vertex(count_P, count_T, statenumber);
		q.setSynchronicTransitionFired(synchronicTrans);
		statenumber++;

		// The root must accept the initial marking, otherwise the build fails before any step.
		if (!q.setStateVector(initMarking)) {
			throw new reachabilityException("New state vector not consistent with given vertex.");
		}

// 1.2. root is remembered
		Vertex root = q;

		setNoOfGeneratedStates(1);

// 2. first choice of transition is done
		while (true) {
			if (visualize) {
				getConsole().append( "\n\n"
						+ "-------------------------------------------------------" + "\n"
						+ "NDSQ." + i + ". enter::\n ");
			}

			//testing if no more than the given maximal number of vertexes has been generated:
			if (statenumber == maxStateNumber) {
				//if so, the process is aborted
				if (visualize) {
					getConsole().append( "\nNdsq aborted because too much (" + maxStateNumber + ") vertexes has been generated.");
				}
				throw new reachabilityException("Too much (" + maxStateNumber + ") vertexes has been generated.");
			}

			// first choice of the transition indexing from 0 ended with NO_TRANSITION if
			// there is no enabled transition, (-1)
			setStepNo(i);
			int enbTransIndx = chooseEnabledTransition(q, true);

// 3. if some transition enabled
			if (enbTransIndx != NO_TRANSITION) {
				if (visualize) {
					getConsole().append( q.toString() + " [" + pn.transition[enbTransIndx].name.toString() + "> ");
				}

// 3.1. already computed vertex in the present step
				Vertex qNew;
				// An existing offspring is reused here. This check must come first, because
				// fireTransition throws when an offspring already exists.
				if (q.getNext(enbTransIndx) != null) {
					qNew = q.getNext(enbTransIndx);
					path.addVertex(q);

					//when searching for a partial result, stop as soon as a non-omegalized vertex covers the examined vector
					if (examinedVector != null && q.getOmegaId() == 0) {
						if (q.covers(examinedVector)) {
							partial = true;
							break;
						}
					}

					// Equal omega ids must also have equal omega components, otherwise the build
					// fails.
					if (qNew.getOmegaId() == q.getOmegaId()) {
						if (qNew.hasSameOmegasAs(q)) {
							q = qNew;
						} else {
							throw new reachabilityException(
										"Omega consistency check failed for " + q.toString()
										+ " and " + qNew.toString());
						}

					} else if (qNew.getOmegaId() < q.getOmegaId()) {	//Found smaller Omega id, this means that we have a new one
						qNew.reomegalizeWrt(q);
						//now we search the path again as this state could have appeared with omega loop

						switch (path.findSmallerOrEqualTo(qNew)) {

							case VstPath.EQUALSTATE:
								//create the loop and set current actual vertex according to it
								path.createEqualLoop(q, enbTransIndx, qNew, false);
								q = path.removeLastVertex();
								break;

							case VstPath.NOTFOUND:
								q = qNew;		//continue building from faster-omegalised vertex
								break;
							case VstPath.OMEGALIZE:
								//an omega loop was found, a new omega-loop has been created
								omegaNumber++;
								//create the loop and set current actual vertex according to it
								path.createOmegaLoop(q, enbTransIndx, qNew, omegaNumber, false);
								q = path.removeLastVertex();
								break;
							default:
								break;
						}
					}

				} else {

					qNew = fireTransition(q, enbTransIndx);

// 3.2. ensuring finiteness - Premise of Karp-Miller algorithm
					path.addVertex(q);

					//when searching for a partial result, stop as soon as a non-omegalized vertex covers the examined vector
					if (examinedVector != null && q.getOmegaId() == 0) {
						if (q.covers(examinedVector)) {
							partial = true;
							break;
						}
					}

					int kmResult = path.findSmallerOrEqualTo(qNew);

					if (kmResult == VstPath.EQUALSTATE) {
						//create the loop and set current actual vertex according to it
						path.createEqualLoop(q, enbTransIndx, qNew, true);
						q = path.removeLastVertex();

					} else if (kmResult == VstPath.NOTFOUND) {

						// If an equivalent older vertex is reused, the number already taken by
						// qNew in fireTransition is skipped, so vertex numbers can have gaps.
						if (equivCheck) {
							//look for an equivalent already created vertex first
							Vertex qEquiv = createdVertices.getEquivalentVertex(qNew);
							//we have found an equivalent older state
							if (qEquiv != null) {
								qNew = qEquiv;
							} else {
								createdVertices.addVertex(qNew);
							}
						}

						// new vertex becomes the offspring via the fired transition
						q.setNext(enbTransIndx, qNew);
						q = qNew;	//continue building from new vertex

					} else if (kmResult == VstPath.OMEGALIZE) {
						//an omega loop was found, a new omega-loop has been created
						omegaNumber++;
						//create the loop and set current actual vertex according to it
						path.createOmegaLoop(q, enbTransIndx, qNew, omegaNumber,true);
						q = path.removeLastVertex();
					}
				}

			} else {
// 4. No transition to fire in this state
				if (visualize && q != null) getConsole().append( "No transition to fire in " + q.toString());

				// Backtracking: a null vertex ends the main loop at the check below.
				q = path.removeLastVertex();
			}

			if (visualize) {
				getConsole().append( "\n\n------\nNDSQ." + i + ":: Path after loop:");
				getConsole().append( "\n path = " + path.toString());
				getConsole().append( "\n\n------\nNDSQ." + i + ":: VSG transition table after loop:\n");
				getConsole().append( getTransTableAsString(false, root));

				// Once the dialog has been answered, answer is no longer -1. From then on, neither
				// the snapshot nor the memory question repeats during this build.
				if (answer == -1 && getGraphicMw() != null) {
					this.constructGMw(root);

					// This is the ratio of free to currently allocated heap, not to the maximum
					// heap.
					float percent = ((float) Runtime.getRuntime().freeMemory()) / (Runtime.getRuntime().totalMemory());
					if (percent < 0.10) {
						answer = JOptionPane.showConfirmDialog(null,
								"There is less than 10% free memory ( " + ((int) (percent * 100)) + "% free) available. Disabling Mw Automaton creation process visualization may provide more available memory.\nDo you wish to disable Mw Automaton Creation visualization?",
								"Less than 10% free memory",
							JOptionPane.YES_NO_OPTION);
						if (answer == JOptionPane.YES_OPTION) {
							// Dropping the visualisation and console buffers is what frees the
							// memory; the build continues without them.
							this.graphicMw = null;
							this.console = new StringBuffer();
							this.visualize = false;
							System.gc();
							float percent2 = ((float) Runtime.getRuntime().freeMemory()) / (Runtime.getRuntime().totalMemory());
							JOptionPane.showMessageDialog(null,
									"Free memory after disabling Mw Automaton creation visualisation: " + ((int) (percent2 * 100)) + "%",
									"Provided memory",
								JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}

			}

			i++;
			actualProgress++;

			// stop is set by stop() and is only checked once per step, so the current step always
			// completes.
			if (stop || q == null) {
				break;
			}
		}

		MwAutomaton mw = new MwAutomaton(pn, root);
		mw.setPartial(partial);

		if (visualize) {
			getConsole().append(
	 "\n\n"
			+ "------\n"
			+ "NDSQ.MwAutomaton"
			+ "\n\n"
			+ "States:\n" + mw.getStatesListAsString(false, true));
			getConsole().append(
	 "\n\n"
			+ "Trans.table:\n"
			+ mw.getTransTableAsString(false));

		}
		// The console shows the automaton both before and after reduction, so reduction and SCC
		// marking come between the two dumps.
		mw.reduceAutomaton();

		mw.markSCC();

		if (visualize) {
			getConsole().append(
	 "\n\n\n"
			+ "------\n"
			+ "NDSQ.MwAutomaton after reduction "
			+ "\n\n"
			+ "States:\n" + mw.getStatesListAsString(false, true));
			getConsole().append(
	 "\n\n"
			+ "Trans.table:\n"
			+ mw.getTransTableAsString(false));

		}

		if (getGraphicMw() != null) {
			getGraphicMw().addGMwStep(mw);
			getGraphicMw().setPetriNet(pn);

			// The question is skipped after a user stop. Declining keeps the visualisation.
			if (!stop && getGraphicMw().getMaxNumStates() > 200) {
				answer = JOptionPane.showConfirmDialog(null,
							   "Generated Mw Automaton has more than 200 states. Visualasation might be too complex.\nDo you wish to disable Mw Automaton visualisation?",
							   "Mw Automaton visualisation too complex",
							   JOptionPane.YES_NO_OPTION);

				if (answer == JOptionPane.YES_OPTION) {
					this.graphicMw = null;
				}
			}
		}

		return mw;
	}

	/**
	 * Picks the next transition not yet calculated on q, marking it calculated so repeated calls
	 * on the same vertex walk through the rest. enabled() == 2 is returned at once. With
	 * omegalisEquivFirst, the first transition with enabled() == 1 is held back and returned only
	 * when no code-2 transition is left. Later code-1 transitions stay uncalculated for a later
	 * call. NO_TRANSITION means nothing is left.
	 */
	private int chooseEnabledTransition(Vertex q, boolean omegalisEquivFirst) {

		int noOmegalisEqCandidate = NO_TRANSITION;

// 1. cycle through transitions
		for (int t = 0; t < count_T; t++) {

			//find unfired transition
			if (!q.isCalculated(t)) {
				if (omegalisEquivFirst) {
					byte enbl = q.enabled(this.preTbl[t], this.transitions[t]);

					if (enbl == 1) { //If it is enabled by adding an omega, we will select it only if we haven't found anything else. This will make the search more complet because first we will create all omegalized equivalents
						if (noOmegalisEqCandidate == NO_TRANSITION) {
							noOmegalisEqCandidate = t;

						}
						continue; //stays unfired until it is selected

					} else if (enbl == 2) { //if enabled by firing, we will select it right now
						q.setAsCalculated(t);
						return t;
					}
					/* otherwise the transition is only marked as calculated */

					q.setAsCalculated(t);

				} else {
					q.setAsCalculated(t);

					if (q.enabled(this.preTbl[t], this.transitions[t]) != 0) {
						return t;
					}

				}

			}

		}

		// Only the returned candidate is marked; the deferred ones stay open.
		if (noOmegalisEqCandidate != NO_TRANSITION) {
			q.setAsCalculated(noOmegalisEqCandidate);
		}
		return noOmegalisEqCandidate;
	}

	public int getTotal() {

		if (this.path == null) {
			return 1;
		}
		// The value is cached until buildMwInternal resets it to -1.
		if (totalProgress == -1) {
			int total = 0;

			for (int p = 0; p < this.count_P; p++) {
				total += this.initMarking[p];
			}
			// Estimate: the sum of initial tokens raised to the number of transitions. For
			// example, 3 tokens and 2 transitions give 9. Zero tokens gives 0, which is stored as
			// 1. A double too large for int is cast to Integer.MAX_VALUE.
			total = (int) Math.pow(total, this.count_T);
			totalProgress = (total == 0) ? 1 : total;
		}
		return totalProgress;
	}

	public int getActual() {
		if (this.path == null) {
			return 0;
		} else {
			return actualProgress;
		}
	}

	/**
	 * Algorithm providing result of the firing procedure
	 */
	private Vertex fireTransition(Vertex q, int transIndex) throws reachabilityException {

		Vertex qNew = null;
		if (q.getNext(transIndex) != null) {
			throw new reachabilityException(q.toString() + " already has an offspring via t" + transIndex);
		} else {

			int[] synchronicTrans = null;
			if (q.getSynchronicTransitionFired() != null) {
				 // Copying keeps the parent's counters unchanged when the child's counter is
				 // incremented.
				 synchronicTrans = new int[q.getSynchronicTransitionFired().length];
				 System.arraycopy(q.getSynchronicTransitionFired(), 0, synchronicTrans, 0, q.getSynchronicTransitionFired().length);

				if (pn.transition[transIndex].isSynchronic()) { //if fired transition is synchronic, we add the number of its firing times
					int t = 0;
					// The counter slot is the number of synchronic transitions before transIndex.
					// For example, if transitions 1 and 3 are synchronic, firing 3 increments
					// synchronicTrans[1].
					for (int transId = 0; transId < pn.transition_pocet; transId++) {   //we identify on which index in synchronic transition the new counter is placed
						if (transId == transIndex) {
							synchronicTrans[t]++;
							break;
						} else if (pn.transition[transId].isSynchronic()) {
							t++;
						}
					}
				}
			}

// given state changed
			// Vertex creation
			qNew = new Vertex(count_P, count_T, statenumber);
			qNew.setSynchronicTransitionFired(synchronicTrans);
			// Vertices are numbered from 0, so the generated count is one more than the new
			// vertex's number.
			setNoOfGeneratedStates(statenumber + 1);
			statenumber++;
			qNew.setOmegaId(q.getOmegaId());  //if the parent vertex is omegalized, we get the omega number to new vertex

			int[] firingRes = q.firingResult(transitions[transIndex]);

			// Working on a copy keeps firingRes unchanged for the final setStateVector at 558.
			int[] firingResTemp = new int[firingRes.length];

            System.arraycopy(firingRes, 0, firingResTemp, 0, firingRes.length);

			boolean omegaFound = false;

			for (int t = 0; t < firingResTemp.length; t++) { 	//if there is any omegalized state component

				if (firingResTemp[t] == PNtoolConstants.OMEGA) {	//locate the firing result in this component

					if (q.getOmegaId() == 0) {		//if the parent was not omegalized, the original PN state is saved as a temporary vector, with omega set at right indexes for result vector
						firingResTemp[t] = q.getStateVectorAt(t);

					} else {
						// An omegalized parent has no concrete value at this index, so the value
						// comes from its first non-omegalized vector instead.
						firingResTemp[t] = q.getFirstNonOmegalizedVector()[t];
					}
					omegaFound = true;
				}
			}

			// When the result holds OMEGA, the vertex first gets a copy where each OMEGA component
			// is replaced by the parent's concrete value, and is then overwritten with the real
			// result. Only the second call's return value is checked.
			if (omegaFound) {
				qNew.setStateVector(firingResTemp);
			}

			if (!qNew.setStateVector(firingRes)) {
				throw new reachabilityException("Illegal firing in the state " + q.toString());
			}

			return qNew;
		}

	}

	private void constructGMw(Vertex initState) {

		if (getGraphicMw() != null) {
			MwAutomaton mw = new MwAutomaton(pn, initState);
			mw.markSCC();

			getGraphicMw().addGMwStep(mw);
			getGraphicMw().setPetriNet(pn);
		}
	}

	private String getTransTableAsString(boolean inHtml, Vertex root) {

		/**
		 * pomocný zásobník (stack) pro uložení vrcholů bez následníka
		 */
		Stack pom_stack = new Stack();
		/**
		 * kontrolní zásobník (stack) pro kontrolu opakovaného uložení vrcholů
		 */
		Stack kontr_stack = new Stack();
		/**
		 * pomocný zásobník (stack) pro dočasné uložení obsahu kontrolního zásobníku
		 */
		Stack helping = new Stack();
		StringBuffer sb_tab = new StringBuffer();

		int i, j = 0;

		Vertex pom_vert = root;
		pom_stack.push(pom_vert);
		kontr_stack.push(pom_vert);

		if (inHtml) {
			sb_tab.append("<table border='1'><tr><td>&nbsp;");
		} else {
			sb_tab.append("\n\t| ");
		}
		for (i = 0; i < count_T; i++) {
			if (inHtml) {
				sb_tab.append("<th>" + pn.transition[i].name.toString());
			} else {
				sb_tab.append(pn.transition[i].name.toString() + "\t| ");
			}
		}
		if (inHtml) {
			sb_tab.append("</tr>");
		}

		// Depth-first walk: kontr_stack holds every vertex ever pushed. A child is pushed only if
		// its id is not there. The inner loops empty kontr_stack into helping and back, keeping
		// its order.
		while (!pom_stack.empty()) {
			j++;
			sb_tab.append(pom_vert.autMwGetTransTableRowAsString(inHtml));
			for (i = 0; i < count_T; i++) {
				if (pom_vert.getNext(i) != null) {
					//testuje, zda nebyl jiz dany vrchol nekdy v minulosti vlozen na zasobnik
					int ok = 1;
					helping.clear();
					while (!kontr_stack.empty()) {
						Vertex kontr_vert = ((Vertex) kontr_stack.pop());
						helping.push(kontr_vert);

						if (kontr_vert.getVertId() == pom_vert.getNext(i).getVertId()) {
							ok = 0;
						}
					}

					while (!helping.empty()) {
						kontr_stack.push(helping.pop());
					}

					if (ok == 1) {
						kontr_stack.push(pom_vert.getNext(i));
						pom_stack.push(pom_vert.getNext(i));
					}
				}
			}
			// The root stays at the bottom of pom_stack and is the last vertex popped. The stack
			// is then empty, so the loop ends without printing the root again.
			pom_vert = ((Vertex) pom_stack.pop());
		}

		if (inHtml) {
			sb_tab.append("</table>");
		} else {
			sb_tab.append("\n");
		}

		return sb_tab.toString();
	}

	private void setNoOfGeneratedStates(int n) {
		numberOfGeneratedStates = n;
	}

	public int getNoOfGeneratedStates() {
		return numberOfGeneratedStates;
	}

	public int getStepNo() {
		return stepNo;
	}

	private void setStepNo(int stepNo) {
		this.stepNo = stepNo;
	}

	public GraphicMw getGraphicMw() {
		return this.graphicMw;
	}

	public StringBuffer getConsole() {
		return console;
	}

	public void stop() {
		stop = true;
	}

	public boolean isStop() {
		return stop;
	}
}
