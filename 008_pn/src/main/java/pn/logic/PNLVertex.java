/*
 * Logic-side Petri net vertex that keeps name, id, color and extra attributes in a Properties
 * table and reads all geometry from its graphical vertex grVertex. Name and Color setters write
 * the table and then push the value to grVertex. Index-based accessors walk the table's
 * enumeration to reach the n-th entry. Every geometry method and setColor/setName dereference
 * grVertex, so it must be set before they are called.
 */
package pn.logic;

import java.awt.Color;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

import pn.gui.PNGUIPlace;
import pn.gui.PNGUITransition;
import pn.gui.PNGUIVertex;

@SuppressWarnings("serial")
public class PNLVertex implements IPNLVertex, Serializable {

	protected PNGUIVertex grVertex;

	protected Properties props;

	public PNLVertex() {
		// The coordinates are not stored; position is read from grVertex instead.
		setProps(0, 0, "", "");
	}

	public PNLVertex(double x, double y, String name) {
		// The name also serves as the Id.
		setProps(x, y, name, name);
	}

	public PNLVertex(double x, double y) {
		setProps(x, y, "", "");
	}

	public PNLVertex(String name) {
		setProps(0, 0, name, name);
	}

	/**
	 * A fresh table discards any earlier entries; only Name and Id are seeded, so Color stays
	 * absent until setColor runs.
	 */
	protected void setProps(double x, double y, String name, String id) {
		props = new Properties();
		props.put("Name", new String(name));
		props.put("Id", new String(id));
	}

	@Override
	public Object getProperty(String key) {
		return props.get(key);
	}

	@Override
	public void setProperty(String key, Object value) throws Exception {

		// Known keys go through typed setters so grVertex stays in step, and a wrongly typed value
		// fails the cast; x and y are dropped, while other keys are stored as given.
		if (key.equals("Name"))
			setName((String) value);

		else if (key.equals("Id"))
			setId((String) value);

		else if (key.equals("Color"))
			setColor((Color) value);

		else if (key.equals("x"))
			return;

		else if (key.equals("y"))
			return;
		else {

			props.put(key, value);
		}
	}

	@Override
	public int getPropertiesCount() {
		return props.size();
	}

	@Override
	public Object getProperty(int index) {

		// A negative index still yields the first entry, because the do-while body runs once.
		if (index >= props.size())
			return null;

		// Hashtable order, not insertion order: for index 1 the loop runs twice (counter 1, then 2
		// > 1) and returns the second value.
		Enumeration<Object> elements = props.elements();
		int counter = 0;
		Object element;
		do {
			element = elements.nextElement();
			counter++;
		} while (counter <= index);

		// Values come back as strings, so a Color returns its toString form.
		return element.toString();
	}

	@Override
	public Object getPropertyName(int index) {

		if (index >= props.size())
			return null;

		Enumeration<Object> keys = props.keys();
		int counter = 0;
		Object key;
		do {
			key = keys.nextElement();
			counter++;
		} while (counter <= index);

		return key;
	}

	@Override
	public boolean isEditableProperty(int index) {

		if (index >= props.size())
			return false;

		// Same walk as getPropertyName, so an index refers to the same key in both.
		Enumeration<Object> keys = props.keys();
		int counter = 0;
		Object key;
		do {
			key = keys.nextElement();
			counter++;
		} while (counter <= index);

		// Only Name, Marking, TB Function, EvPN Pe and EvPN Pf are editable; geometry, Id and
		// Color are read-only.
		if (((String) key).equals("Height"))
			return false;
		else if (((String) key).equals("Width"))
			return false;
		else if (((String) key).equals("x"))
			return false;
		else if (((String) key).equals("y"))
			return false;
		else if (((String) key).equals("Id"))
			return false;
		else if (((String) key).equals("Color"))
			return false;
		else if (((String) key).equals("Name"))
			return true;
		else if (((String) key).equals("Marking"))
			return true;
		else if (((String) key).equals("TB Function"))
			return true;
		else if (((String) key).equals("EvPN Pe"))
			return true;
		else if (((String) key).equals("EvPN Pf"))
			return true;

		// Unrecognised keys are treated as read-only.
		return false;
	}

	// Access methods
	public Color getColor() {
		// Null until a color has been set.
		return (Color) props.get("Color");
	}

	public void setColor(Color color) {
		props.put("Color", color);
		// The table is updated before grVertex, so a null grVertex fails after the color is
		// stored.
		getGrVertex().setColor(color);
	}

	public void refreshTexts() {
		getGrVertex().refreshTexts();
	}

	// Access methods
	@Override
	public String getName() {
		return (String) props.get("Name");
	}

	@Override
	public void setName(String name) {
		props.put("Name", new String(name));
		getGrVertex().setName(name);
	}

	@Override
	public String getId() {
		return (String) props.get("Id");
	}

	@Override
	public void setId(String id) {
		// Unlike setName, this only touches the table; grVertex is not told.
		props.put("Id", new String(id));
	}

	@Override
	public double getX() {
		return grVertex.getX();
	}

	public void setX(double x) {

		// Only place and transition views are moved; any other vertex type leaves the position
		// unchanged.
		if (grVertex instanceof PNGUIPlace) {
			((PNGUIPlace) grVertex).setBounds(x, getY());
			return;
		}

		if (grVertex instanceof PNGUITransition) {
			((PNGUITransition) grVertex).setBounds(x, getY());
			return;
		}
	}

	@Override
	public double getY() {
		return grVertex.getY();
	}

	public void setY(double y) {

		if (grVertex instanceof PNGUIPlace) {
			((PNGUIPlace) grVertex).setBounds(getX(), y);
			return;
		}

		if (grVertex instanceof PNGUITransition) {
			((PNGUITransition) grVertex).setBounds(getX(), y);
			return;
		}
	}

	public void translate(double x, double y) {
		grVertex.translate(x, y);
	}

	@Override
	public double getWidth() {
		return grVertex.getWidth();
	}

	@Override
	public double getHeight() {
		return grVertex.getHeight();
	}

	public void resize(double width, double height) {
		// Keeps the current position and changes only the size.
		grVertex.setBounds(getX(), getY(), width, height);
	}

	public void setBounds(double x, double y, double width, double height) {
		grVertex.setBounds(x, y, width, height);
	}

	@Override
	public PNGUIVertex getGrVertex() {
		return grVertex;
	}
}
