/*
 * Vertex type for EvPN nets; each constructor only forwards its position and name to the base
 * vertex.
 */
package pn.evpn.logic;

public class PNLVertex extends pn.logic.PNLVertex
{
  public PNLVertex()
  {
    super();
  }
  
  public PNLVertex(double x, double y, String name)
  {
    super(x, y, name);
  }

  public PNLVertex(double x, double y)
  {
    super(x, y);
  }
  
  public PNLVertex(String name)
  {
    super(name);
  }
}
