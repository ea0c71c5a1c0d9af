/*
 * Collects a net's arcs, places and transitions together with its name, id and type. One
 * constructor adopts the caller's lists as they are, while the other starts with three empty
 * lists. The add methods append to whichever list is held, so after the first constructor they
 * also change the caller's lists, and a null list passed there makes them throw a
 * NullPointerException. No duplicates are checked for, and the getters expose the live lists.
 */
package pn.modules.pn.impl;

import java.util.ArrayList;

import pn.modules.pn.IArc;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.IPlace;
import pn.modules.pn.ITransition;

public class PetriNetImpl implements IPetriNet {
	private ArrayList<IArc> arcs;
	private ArrayList<IPlace> places;
	private ArrayList<ITransition> transitions;
	private String id;
	private String name;
	private String type;

	public PetriNetImpl(ArrayList<IArc> arcs, ArrayList<IPlace> places, ArrayList<ITransition> transitions, String name, String id, String type){
		this.setArcs(arcs);
		this.setPlaces(places);
		this.setTransitions(transitions);
		this.setName(name);
		this.setId(id);
		this.setType(type);
	}
	/**
	 * Empty lists here let the add methods be used right away.
	 */
	public PetriNetImpl(String name, String id, String type)
	{
		this.arcs = new ArrayList<IArc>();
		this.places = new ArrayList<IPlace>();
		this.transitions = new ArrayList<ITransition>();
		this.setName(name);
		this.setId(id);
		this.setType(type);
	}

	@Override
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public void addPlace(IPlace p)
	{
		places.add(p);
	}

	public void addTransition(ITransition t)
	{
		transitions.add(t);
	}

	/**
	 * Appends without checking that the arc's vertices are in this net.
	 */
	public void addArc(IArc a)
	{
		arcs.add(a);
	}

	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}

	public ArrayList<IArc> getArcs() {
		return arcs;
	}

	/**
	 * Replaces the list wholesale; later adds go into the new list.
	 */
	public void setArcs(ArrayList<IArc> arcs) {
		this.arcs = arcs;
	}

	public ArrayList<IPlace> getPlaces() {
		return places;
	}

	public void setPlaces(ArrayList<IPlace> places) {
		this.places = places;
	}

	public ArrayList<ITransition> getTransitions() {
		return transitions;
	}

	public void setTransitions(ArrayList<ITransition> transitions) {
		this.transitions = transitions;
	}

}
