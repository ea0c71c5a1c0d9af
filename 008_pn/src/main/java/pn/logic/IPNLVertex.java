package pn.logic;

import pn.gui.PNGUIVertex;

public interface IPNLVertex {

	public PNGUIVertex getGrVertex();

	public double getX();

	public double getY();

	public double getWidth();

	public double getHeight();

	public String getName();

	public void setName(String name);

	public String getId();

	public void setId(String id);

	public int getPropertiesCount();

	// directly returns a property value
	public Object getProperty(String key);

	// returns a property value by its index
	// if index is not found returns null
	public Object getProperty(int index);

	// directly set a property value
	// exception if key or value are invalid
	public void setProperty(String key, Object value) throws Exception;

	// returns a property key by its index
	// if index is not found returns null
	public Object getPropertyName(int index);

	// checks if a property must or can't be editable
	// prevents editable prop update
	public boolean isEditableProperty(int index);
}
