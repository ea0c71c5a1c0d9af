/*
 * TB-specific vertex type; each constructor passes its arguments straight to the base vertex.
 */
package pn.tb.logic;

public class PNLVertex extends pn.logic.PNLVertex
{
	public PNLVertex()
	{
		super();
	}

	public PNLVertex(double x, double y, String id)
	{
		super(x,y,id);
	}

	public PNLVertex(double x, double y)
	{
		super(x,y);
	}

	public PNLVertex(String id)
	{
		super(id);
	}
}
