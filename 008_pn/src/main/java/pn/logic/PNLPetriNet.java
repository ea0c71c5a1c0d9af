/*
 * Holds a Petri net as a list of edges and a list of vertices, plus a PNGUIPanel whose layer
 * carries the graphic node of each. Adding or removing through these methods updates the list and
 * the layer together, so both stay matched. Lookups by position, name or id scan the lists in
 * insertion order and return the first hit or null. Name and id default to net1, and the net also
 * carries a type string and a free Properties table.
 */
package pn.logic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

import pn.gui.PNGUIPanel;

@SuppressWarnings("serial")
public class PNLPetriNet implements Serializable {

	// List of edges of the diagram
	protected ArrayList<PNLEdge> edgeList;

	// List of vertices of the diagram (places and transitions)
	protected ArrayList<IPNLVertex> vertexList;

	// The root object (graph) of the diagram
	protected PNGUIPanel grPetriNet;

	protected String name, id;

	// Type of Interpreted Petri Net
	protected String type;

	// Graph properties
	protected Properties props;

	public PNLPetriNet(ArrayList<PNLEdge> edges, ArrayList<IPNLVertex> vertices,
			String type) {
		// The given lists are copied, so later changes to the caller's lists don't reach the net,
		// though the elements themselves are shared.
		edgeList = new ArrayList<PNLEdge>(edges);
		vertexList = new ArrayList<IPNLVertex>(vertices);
		grPetriNet = new PNGUIPanel();

		for (int i = 0; i < vertices.size(); i++)
			grPetriNet.getLayer().addChild(vertices.get(i).getGrVertex());

		for (int i = 0; i < edges.size(); i++)
			grPetriNet.getLayer().addChild(edges.get(i).getGrEdge());

		name = "net1";
		id = "net1";
		this.type = new String(type);
		props = new Properties();
	}

	public PNLPetriNet(String type) {
		edgeList = new ArrayList<PNLEdge>();
		vertexList = new ArrayList<IPNLVertex>();
		grPetriNet = new PNGUIPanel();
		name = "net1";
		id = "net1";
		this.type = new String(type);
		props = new Properties();
	}

	public void addEdge(PNLEdge edge) {
		edgeList.add(edge);
		grPetriNet.getLayer().addChild(edge.getGrEdge());
	}

	public PNLEdge getEdge(int index) {
		return edgeList.get(index);
	}

	public ArrayList<PNLEdge> getEdges() {
		// Returns a copy of the list, so adding to or removing from it leaves the net unchanged;
		// getVertices does the same.
		return new ArrayList<PNLEdge>(edgeList);
	}

	public void addVertex(IPNLVertex vertex) {
		vertexList.add(vertex);
		grPetriNet.getLayer().addChild(vertex.getGrVertex());
	}

	public IPNLVertex getVertex(int index) {
		return vertexList.get(index);
	}

	/**
	 * Filters the vertex list by interface, keeping list order; a vertex that is neither place nor
	 * transition appears only in getVertices.
	 */
	public ArrayList<IPNLPlace> getPlaces() {
		ArrayList<IPNLPlace> places = new ArrayList<IPNLPlace>();
		for (int i = 0; i < vertexList.size(); i++)
			if (vertexList.get(i) instanceof IPNLPlace)
				places.add((IPNLPlace) vertexList.get(i));
		return places;
	}

	public ArrayList<IPNLTransition> getTransitions() {
		ArrayList<IPNLTransition> transitions = new ArrayList<IPNLTransition>();
		for (int i = 0; i < vertexList.size(); i++)
			if (vertexList.get(i) instanceof IPNLTransition)
				transitions.add((IPNLTransition) vertexList.get(i));
		return transitions;
	}

	public ArrayList<IPNLVertex> getVertices() {
		return new ArrayList<IPNLVertex>(vertexList);
	}

	public IPNLVertex getVertexByPos(float x, float y) {
		// The point must lie strictly inside a vertex's box. For a vertex at (10, 10) sized 20 by
		// 20, (15, 15) hits, but (10, 15) and (30, 15) miss, and the first vertex in list order
		// wins where boxes overlap.
		for (int i = 0; i < vertexList.size(); i++)
			if (getVertex(i).getX() < x && getVertex(i).getY() < y
					&& (getVertex(i).getX() + getVertex(i).getWidth()) > x
					&& (getVertex(i).getY() + getVertex(i).getHeight()) > y)
				return getVertex(i);
		return null;
	}

	public IPNLVertex getVertexByName(String srchName) {
		for (int i = 0; i < vertexList.size(); i++)
			if ((vertexList.get(i).getName()).compareTo(srchName) == 0)
				return vertexList.get(i);
		return null;
	}

	public IPNLVertex getVertexById(String srchId) {
		for (int i = 0; i < vertexList.size(); i++)
			if ((vertexList.get(i).getId()).compareTo(srchId) == 0)
				return vertexList.get(i);
		return null;
	}

	public PNLEdge getEdgeById(String srchId) {
		for (int i = 0; i < edgeList.size(); i++)
			if ((edgeList.get(i).getId()).compareTo(srchId) == 0)
				return edgeList.get(i);
		return null;
	}

	public IPNLVertex getLastVertexAdded() {
		// On an empty list this calls get(-1), which throws IndexOutOfBoundsException.
		return vertexList.get(vertexList.size() - 1);
	}

	public PNLEdge getLastEdgeAdded() {
		return edgeList.get(edgeList.size() - 1);
	}

	public void removeEdge(int index) {
		// The graphic edge is detached from both endpoint graphics and from the layer before the
		// list entry is removed, since each step looks the edge up by index.
		edgeList.get(index).getVertex1().getGrVertex()
				.removeEdge(edgeList.get(index).getGrEdge());
		edgeList.get(index).getVertex2().getGrVertex()
				.removeEdge(edgeList.get(index).getGrEdge());
		grPetriNet.getLayer().removeChild(edgeList.get(index).getGrEdge());
		edgeList.remove(index);
	}

	public void removeEdge(PNLEdge edge) {
		grPetriNet.getLayer().removeChild(edge.getGrEdge());
		edgeList.remove(edge);
		edge.getVertex1().getGrVertex().removeEdge(edge.getGrEdge());
		edge.getVertex2().getGrVertex().removeEdge(edge.getGrEdge());
	}

	public void removeVertex(int index) {
		// Only the vertex and its graphic are removed; edges touching it stay in the edge list and
		// on the layer.
		grPetriNet.getLayer().removeChild(vertexList.get(index).getGrVertex());
		vertexList.remove(index);
	}

	// removes vertex from petri net
	public void removeVertex(IPNLVertex vert) {
		grPetriNet.getLayer().removeChild(vert.getGrVertex());
		vertexList.remove(vert);
	}

	public PNGUIPanel getGrPetriNet() {
		return grPetriNet;
	}

	public void refresh() {
		grPetriNet.repaintAll();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = new String(name);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = new String(id);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = new String(type);
	}

	public Properties getProperties() {
		// The live table is returned, and setProperties keeps the caller's table by reference, so
		// changes on either side are shared.
		return props;
	}

	public void setProperties(Properties props) {
		this.props = props;
	}

	@Override
	public String toString() {
		return name;
	}
}
