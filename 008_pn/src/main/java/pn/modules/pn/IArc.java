/*
 * Accessors for an arc: start and end vertices, knot coordinates, an integer count with its
 * position, identifier, type and extra data.
 */
package pn.modules.pn;

import java.util.ArrayList;

public interface IArc {
    public ArrayList<double[]> getKnots();

    public IVertex getStartingVertex();

    public IVertex getEndingVertex();

    public int getCount();

    public double getCountX();

    public double getCountY();

    public String getId();

    public String getType();

    public Object getAdditionalData();
}
