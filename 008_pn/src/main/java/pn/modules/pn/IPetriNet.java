/*
 * Accessors for a whole net: its arc, place and transition lists, plus name, identifier, type and
 * extra data.
 */
package pn.modules.pn;

import java.util.ArrayList;

public interface IPetriNet {
    public ArrayList<IArc> getArcs();

    public ArrayList<IPlace> getPlaces();

    public ArrayList<ITransition> getTransitions();

    public String getName();

    public String getId();

    public String getType();

    public Object getAdditionalData();
}
