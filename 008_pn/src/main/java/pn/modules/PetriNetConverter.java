/*
 * Converts an editor-side Petri net (PNLPetriNet) into the module-facing IPetriNet model. convert
 * builds places and transitions first, then arcs, which are linked to the already converted
 * vertices by matching ids. Per-kind extras such as colour, EvPN place type or TB token ranges are
 * carried in a Properties object attached as each element's additional data.
 */
package pn.modules;

import java.util.ArrayList;
import java.util.Properties;

import pn.evpn.logic.PNLEdge;
import pn.evpn.logic.PNLPlace;
import pn.logic.IPNLEdge;
import pn.logic.IPNLPlace;
import pn.logic.IPNLTransition;
import pn.logic.PNLPetriNet;
import pn.modules.pn.IArc;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.IPlace;
import pn.modules.pn.ITransition;
import pn.modules.pn.IVertex;
import pn.modules.pn.impl.ArcImpl;
import pn.modules.pn.impl.PetriNetImpl;
import pn.modules.pn.impl.PlaceImpl;
import pn.modules.pn.impl.TransitionImpl;
import pn.tb.logic.PNLTransition;
import pn.util.Constants;

public class PetriNetConverter {
	
	public static IPetriNet convert(PNLPetriNet pnlpn) {
		// A null net converts to null rather than to an empty net.
		if (pnlpn == null) return null;
		
		ArrayList<IPlace> places = new ArrayList<IPlace>();
		ArrayList<ITransition> transitions = new ArrayList<ITransition>();
		ArrayList<IArc> arcs = new ArrayList<IArc>();
		
		for (int i = 0; i < pnlpn.getPlaces().size(); i++) places.add(convertPlace(pnlpn.getPlaces().get(i)));
		for (int i = 0; i < pnlpn.getTransitions().size(); i++) transitions.add(convertTransition(pnlpn.getTransitions().get(i)));
		// Arcs must come last because convertArc finds its endpoints only in the places and
		// transitions lists filled above.
		for (int i = 0; i < pnlpn.getEdges().size(); i++) arcs.add(convertArc(pnlpn.getEdge(i), places, transitions));
		
		PetriNetImpl pni = new PetriNetImpl(arcs, places, transitions, pnlpn.getName(), pnlpn.getId(), pnlpn.getType(), pnlpn.getProperties());
		pni.setAdditionalData(pnlpn.getProperties());
		return pni;
	}
	
	/**
	 * The end of the edge that is an IPNLPlace is matched against places and the other end against
	 * transitions, so v1/v2 keep the edge's direction; an id with no match leaves that vertex
	 * null, and on duplicate ids the first match wins.
	 */
	private static IArc convertArc(IPNLEdge e, ArrayList<IPlace> places, ArrayList<ITransition> transitions) {
		ArcImpl a;
		IVertex v1 = null, v2 = null;
		//napred propoj spravne s miistami
		if (e.getVertex1() instanceof IPNLPlace) {
			for (int i = 0; i < places.size(); i++) if (places.get(i).getId().equals(e.getVertex1().getId())) {v1 = places.get(i); break;}
			for (int i = 0; i < transitions.size(); i++) if (transitions.get(i).getId().equals(e.getVertex2().getId())) {v2 = transitions.get(i); break;}
		} else {
			for (int i = 0; i < places.size(); i++) if (places.get(i).getId().equals(e.getVertex2().getId())) {v2 = places.get(i); break;}
			for (int i = 0; i < transitions.size(); i++) if (transitions.get(i).getId().equals(e.getVertex1().getId())) {v1 = transitions.get(i); break;}
		}
		
		a = new ArcImpl(e.getKnots(), v1, v2, e.getId(), e.getCount(), e.getGrEdge().getCountPosX(), e.getGrEdge().getCountPosY());
		a.setCountX(e.getGrEdge().getCountPosX());
		a.setCountY(e.getGrEdge().getCountPosY());
		// Only PNLEdge carries extra properties; other edges keep no additional data.
		if (e instanceof PNLEdge) a.setAdditionalData(((PNLEdge) e).getAllProperties());
		
		return a;
	}
	
	private static IPlace convertPlace(IPNLPlace p) {
		Properties prop = new Properties();
		prop.put("Color", p.getProperty("Color"));
		PlaceImpl pi;
		if (p instanceof PNLPlace) {
			String type = "p";
			// Type stays "p" unless the place is an EvPN Pe or Pf place, which also copies the
			// matching EvPN property.
			if (((PNLPlace) p).getType() == Constants.EVPN_PE) {
				type = "pe";
				prop.put("EvPN Pe", p.getProperty("EvPN Pe"));
			}
			if (((PNLPlace) p).getType() == Constants.EVPN_PF) {
				type = "pf";
				prop.put("EvPN Pf", p.getProperty("EvPN Pf"));	
			}
			pi = new PlaceImpl(p.getId(), p.getName(), type, p.getGrPlace().getNamePositionX(), p.getGrPlace().getNamePositionY(), p.getX(), p.getY(), p.getTokens(), ((PNLPlace) p).getFunction());
		} else 
		if (p instanceof pn.tb.logic.PNLPlace) {
			ArrayList<double[]> tokens = new ArrayList<double[]>();
			// Each TB token becomes a {min, max} pair, e.g. two tokens give a list of two
			// two-element arrays.
			for (int i = 0; i < ((pn.tb.logic.PNLPlace) p).getTokens(); i++) 
				tokens.add(new double[] {((pn.tb.logic.PNLPlace) p).getToken(i).getMinValue(), ((pn.tb.logic.PNLPlace) p).getToken(i).getMaxValue()});
			prop.put("TB Tokens", tokens);
			pi = new PlaceImpl(p.getId(), p.getName(), p.getGrPlace().getNamePositionX(), p.getGrPlace().getNamePositionY(), p.getX(), p.getY(), p.getTokens());
		} else pi = new PlaceImpl(p.getId(), p.getName(), p.getGrPlace().getNamePositionX(), p.getGrPlace().getNamePositionY(), p.getX(), p.getY(), p.getTokens());
		// In every branch prop becomes the place's additional data, replacing the value passed to
		// the nine-argument constructor.
		pi.setAdditionalData(prop);
		return pi;
	}
	
	private static ITransition convertTransition(IPNLTransition t) {
		TransitionImpl ti = new TransitionImpl(t.getId(), t.getName(), t.getGrTransition().getNamePositionX(), t.getGrTransition().getNamePositionY(), t.getX(), t.getY());
		Properties prop = new Properties();
		prop.put("Color", t.getProperty("Color"));
		// Only TB transitions get a "TB Function" entry; all transitions keep their colour.
		if (t instanceof PNLTransition) {
			prop.put("TB Function", ((PNLTransition) t).getFunction());
		}
		ti.setAdditionalData(prop);
		return ti;
	}
}
