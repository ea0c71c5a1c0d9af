/*
 * Accessors shared by places and transitions: name with its position, identifier, coordinates,
 * type and extra data.
 */
package pn.modules.pn;

public interface IVertex {
    public String getName();

    public double getNameX();

    public double getNameY();

    public String getId();

    public double getX();

    public double getY();

    public String getType();

    public Object getAdditionalData();
}
