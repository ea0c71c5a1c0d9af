/*
 * Stores vertices in insertion order and linearly scans them for the first stored vertex that a
 * given vertex reports as equivalent.
 */
package telmelia;

import java.util.ArrayList;
import java.util.ListIterator;

public class ListOfVertices {

    private ArrayList<Vertex> states = new ArrayList();

    public void addVertex(Vertex q) {
        states.add(q);
    }

    public Vertex getEquivalentVertex(Vertex q) {
        ListIterator<Vertex> it = states.listIterator(0);
        Vertex pom;
        while (it.hasNext()) {
            pom = it.next();
            if (q.isEquivalentTo(pom, true)) {
                return pom;
            }
        }
        // Null means no stored vertex matched, including when nothing was added.
        return null;
    }
}
