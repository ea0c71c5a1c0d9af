/*
 * Petri net tagged "EvPN" for the base class; the list constructor passes EvPN edges and vertices
 * through unchecked casts.
 */
package pn.evpn.logic;

import java.util.ArrayList;

public class PNLPetriNet extends pn.logic.PNLPetriNet
{
  public PNLPetriNet(ArrayList<PNLEdge> el, ArrayList<PNLVertex> vl)
  {
    super((ArrayList<pn.logic.PNLEdge>)(((ArrayList<?>) el)), (ArrayList<pn.logic.IPNLVertex>)(((ArrayList<?>) vl)), "EvPN");
  }
  
  public PNLPetriNet()
  {
    super("EvPN");
  }
}
