package pn.modules.pn.impl;

import java.util.ArrayList;

import pn.modules.pn.IArc;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.IPlace;
import pn.modules.pn.ITransition;

/**
 * Trida, ktera implementuje Petriho site
 * 
 */
public class PetriNetImpl implements IPetriNet {
	/**Vsetky hrany v Petriho sieti*/
	private ArrayList<IArc> arcs;
	/**Vsetky miesta v Petriho sieti*/
	private ArrayList<IPlace> places;
	/**Vsetky prechody v Petriho sieti*/
	private ArrayList<ITransition> transitions;
	/**Identifikator Petriho siete*/
	private String id;
	/**Nazov Petriho siete*/
	private String name;
	private String type;
	private Object additionalData;
	
	/**
	 * Konstruktor s ostatnymi parametrami
	 * 
	 * @param arcs Zoznam hran
	 * @param places Zoznam miest
	 * @param transitions Zoznam prechodov
	 * @param name Nazov siete
	 */
	public PetriNetImpl(ArrayList<IArc> arcs, ArrayList<IPlace> places, ArrayList<ITransition> transitions, String name, String id, String type, Object additionalData) {
		setArcs(arcs);
		setPlaces(places);
		setTransitions(transitions);
		setName(name);
		setId(id);
		setType(type);
		setAdditionalData(additionalData);
	}
	
	/**
	 * Konstruktor s nazvom siete
	 * 
	 * @param name Nazov siete
	 */
	public PetriNetImpl(String name, String id, String type) {
		arcs = new ArrayList<IArc>();
		places = new ArrayList<IPlace>();
		transitions = new ArrayList<ITransition>();
		setName(name);
		setId(id);
		setType(type);
	}
	
	@Override
	public String getType() { return type; }	
	public void setType(String type) { this.type = type; }

	/**
	 * Prida miesto do modelu
	 * 
	 * @param p pridavane miesto
	 */
	public void addPlace(IPlace p) { places.add(p); }
	/**
	 * Prida prechod do modelu
	 * 
	 * @param t pridavany prechod
	 */
	public void addTransition(ITransition t) { transitions.add(t); }
	/**
	 * Prida hranu do modelu
	 * 
	 * @param a pridavana hrana
	 */
	public void addArc(IArc a) { arcs.add(a); }

	@Override
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	@Override
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	
	@Override
	public ArrayList<IArc> getArcs() { return arcs; }
	public void setArcs(ArrayList<IArc> a) { arcs = a; }
	
	@Override
	public ArrayList<IPlace> getPlaces() { return places; }
	public void setPlaces(ArrayList<IPlace> p) { places = p; }
	
	@Override
	public ArrayList<ITransition> getTransitions() { return transitions; }
	public void setTransitions(ArrayList<ITransition> t) { transitions = t; }
	
	@Override
	public Object getAdditionalData() { return additionalData; }
	public void setAdditionalData(Object data){ additionalData = data; }
	
	@Override
	public String toString() { return name + " (" + type + ")"; }
}
