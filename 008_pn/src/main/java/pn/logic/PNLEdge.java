/*
 * Models an arc between two vertices. Its Id, Count and any other attributes live in a Properties
 * table, and the count is mirrored onto a PNGUIEdge built in the constructor. Editors can reach
 * entries by key or by position, and setCount, increase and decrease push the count to the graphic
 * edge at once, while knots live only on the graphic edge.
 */
package pn.logic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import pn.gui.PNGUIEdge;
import pn.gui.PNGUIKnot;

@SuppressWarnings("serial")
public class PNLEdge implements IPNLEdge, Serializable {

	protected final IPNLVertex begin, end;

	protected PNGUIEdge grEdge;

	protected Properties props = new Properties();

	public PNLEdge(IPNLVertex v1, IPNLVertex v2) {
		begin = v1;
		end = v2;
		grEdge = new PNGUIEdge(v1.getGrVertex(), v2.getGrVertex(), this);
		// Starts with an empty Id and a count of 1 in the table.
		setProps("", 1);
	}

	public PNLEdge(IPNLVertex v1, IPNLVertex v2, String id, int count) {
		begin = v1;
		end = v2;
		grEdge = new PNGUIEdge(v1.getGrVertex(), v2.getGrVertex(), this);
		props.put("Count", count);
		// The graphic edge gets the count here because setProps writes only the table.
		getGrEdge().setCount(count);
		setProps(id, count);
	}

	protected void setProps(String id, int count) {
		if (props == null)
			props = new Properties();
		props.put("Id", new String(id));
		props.put("Count", new Integer(count));
	}

	@Override
	public Object getProperty(String key) {
		return props.get(key);
	}

	@Override
	public void setProperty(String key, Object value) throws Exception {

		// Id and Count go through their setters so the graphic count stays in step. Count must
		// arrive as decimal text, or the cast or Integer.parseInt throws out of this method.
		if (key.equals("Id"))
			setId((String) value);
		else if (key.equals("Count")) {
			setCount(Integer.parseInt((String) value));
		}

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
		if (index >= props.size())
			return null;

		// Positions follow the table's hash-based enumeration order, not insertion order. The
		// do-while takes index + 1 elements, so index 2 calls nextElement three times and returns
		// the third value as text.
		Enumeration<Object> elements = props.elements();
		int counter = 0;
		Object element;
		do {
			element = elements.nextElement();
			counter++;
		} while (counter <= index);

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

		Enumeration<Object> keys = props.keys();
		int counter = 0;
		Object key;
		do {
			key = keys.nextElement();
			counter++;
		} while (counter <= index);

		// Id is read-only; Name, Count and the three EvPN keys are editable, and any other key is
		// not.
		if (((String) key).equals("Id"))
			return false;
		else if (((String) key).equals("Name"))
			return true;
		else if (((String) key).equals("Count"))
			return true;
		else if (((String) key).equals("EvPN Function"))
			return true;
		else if (((String) key).equals("EvPN d"))
			return true;
		else if (((String) key).equals("EvPN w"))
			return true;

		return false;
	}

	@Override
	public PNGUIEdge getGrEdge() {
		return grEdge;
	}

	@Override
	public IPNLVertex getVertex1() {
		return begin;
	}

	@Override
	public IPNLVertex getVertex2() {
		return end;
	}

	@Override
	public String getId() {
		return props.getProperty("Id");
	}

	@Override
	public void setId(String id) {
		props.put("Id", new String(id));
	}

	public String getName() {
		return (String) getProperty("Name");
	}

	public void setName(String name) {
		try {
			// Any exception from setProperty, such as a null name rejected by the table, is
			// swallowed.
			setProperty("Name", name);
		} catch (Exception e) {

		}
	}

	@Override
	public int getCount() {
		// Unboxes the stored Integer; setProps and setCount always store Count as an Integer.
		return (Integer) props.get("Count");
	}

	public void setCount(int count) {
		props.put("Count", new Integer(count));
		getGrEdge().setCount(count);
	}

	public void increase() {
		props.put("Count", new Integer(getCount() + 1));
		getGrEdge().setCount(getCount());
	}

	public void decrease() {
		// The count never drops below 1 here: 3 becomes 2, but 1 stays 1, and the graphic is
		// refreshed either way.
		if (getCount() > 1)
			props.put("Count", new Integer(getCount() - 1));
		getGrEdge().setCount(getCount());
	}

	public void addKnot(PNGUIKnot knot) {
		grEdge.addKnot(knot);
	}

	public void addKnots(ArrayList knots) {
		grEdge.addKnots(knots);
	}

	@SuppressWarnings("unchecked")
	public void replaceKnots(ArrayList knots) {
		grEdge.replaceKnots(knots);
	}

	public void removeAllKnots() {
		grEdge.removeAllKnots();
	}

	public ArrayList<double[]> getKnots() {
		ArrayList<double[]> knots = new ArrayList<double[]>();
		for (int i = 0; i < grEdge.getKnotCount(); i++) {
			// Each knot becomes a new two-element array of its integer x and y, so the returned
			// list is a fresh snapshot.
			double coords[] = { grEdge.getKnot(i).getIntX(),
					grEdge.getKnot(i).getIntY() };
			knots.add(coords);
		}
		return knots;
	}
}
