package pn.modules.pn.Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import pn.modules.pn.IArc;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.IPlace;
import pn.modules.pn.ITransition;

/**
 * Petri net of the wizard: places, transitions and arcs in arrays indexed by
 * their array index, an arc of weight k is stored as k parallel arcs.
 */
public class PetriNet implements IPetriNet {

	private static int netCounter = 0;

	public Place[] place = new Place[0];
	public Transition[] transition = new Transition[0];
	public Arc[] arc = new Arc[0];
	public int place_pocet;
	public int transition_pocet;
	public int arc_pocet;
	/** vahy hran [miesto][prechod] z miesta do prechodu */
	public int[][] pre;
	/** vahy hran [miesto][prechod] z prechodu do miesta */
	public int[][] postt;
	private String id = "wizardNet" + (++netCounter);
	/** the editor needs a name, subnets get none from the decomposition */
	private String name = id;
	private Properties additionalData = new Properties();

	public Place addPlace(String name, int x, int y, int marking, String id) {
		Place p = new Place(place_pocet, id);
		p.name = name;
		p.x = x;
		p.y = y;
		p.marking = marking;
		place = Arrays.copyOf(place, place_pocet + 1);
		place[place_pocet++] = p;
		return p;
	}

	public Transition addTransition(String name, int x, int y, boolean sync, String id) {
		Transition t = new Transition(transition_pocet, sync, id);
		t.name = name;
		t.x = x;
		t.y = y;
		transition = Arrays.copyOf(transition, transition_pocet + 1);
		transition[transition_pocet++] = t;
		return t;
	}

	public Arc addArc(PnVertex from, PnVertex to) {
		Arc a = new Arc(from instanceof Place ? 0 : 1, "A" + arc_pocet);
		from.addArc(a);
		to.addArc(a);
		arc = Arrays.copyOf(arc, arc_pocet + 1);
		arc[arc_pocet++] = a;
		return a;
	}

	/**
	 * Trims the arrays to the counts.
	 */
	public void compileArrays() {
		place = Arrays.copyOf(place, place_pocet);
		transition = Arrays.copyOf(transition, transition_pocet);
		arc = Arrays.copyOf(arc, arc_pocet);
	}

	/**
	 * Rebuilds pre and postt from the arcs.
	 */
	public void initprepost() {
		pre = new int[place_pocet][transition_pocet];
		postt = new int[place_pocet][transition_pocet];
		for (int i = 0; i < arc_pocet; i++) {
			if (arc[i].pod == 0) {
				pre[arc[i].from.getArrayIndex()][arc[i].to.getArrayIndex()]++;
			} else {
				postt[arc[i].to.getArrayIndex()][arc[i].from.getArrayIndex()]++;
			}
		}
	}

	/**
	 * Place names in index order, the id stands for a missing name.
	 */
	public ArrayList<String> getPlaceOrderingAsStrings() {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < place_pocet; i++) {
			String n = place[i].name;
			names.add(n == null || n.isEmpty() ? place[i].getId() : n);
		}
		return names;
	}

	@Override
	public ArrayList<IArc> getArcs() {
		return new ArrayList<IArc>(Arrays.asList(arc).subList(0, arc_pocet));
	}

	@Override
	public ArrayList<IPlace> getPlaces() {
		return new ArrayList<IPlace>(Arrays.asList(place).subList(0, place_pocet));
	}

	@Override
	public ArrayList<ITransition> getTransitions() {
		return new ArrayList<ITransition>(Arrays.asList(transition).subList(0, transition_pocet));
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getType() {
		return "GPN";
	}

	public void setAdditionalData(Object data, String key) {
		additionalData.put(key, data);
	}

	@Override
	public Object getAdditionalData() {
		return additionalData;
	}

}
