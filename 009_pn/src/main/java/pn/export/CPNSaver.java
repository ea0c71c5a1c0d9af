/*
 * save builds the whole CPN XML document in a StringBuilder and writes it in one step. A counter
 * numbers every XML element, and each place and transition's id is remembered so arcs can refer to
 * both their ends. Vertex positions are moved from corner to centre and their y is negated. The
 * helpers attrs, label and esc supply the shared position and style elements, the text labels and
 * the escaped text.
 */
package pn.export;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import pn.modules.pn.IArc;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.IPlace;
import pn.modules.pn.ITransition;
import pn.modules.pn.IVertex;

/**
 * Writes the place/transition part of a Petri net as a CPN Tools net
 * (.cpn, XML format 6): one page, colour set UNIT, places with initial
 * marking, transitions, arcs with weight and bend points. Other data is dropped.
 */
public class CPNSaver {

    /** Half the size of a PNtool place or transition: PNtool keeps the top left corner, CPN the centre. */
    private static final double HALF = 15;

    /**
     * Net being exported; save only reads it.
     */
    private IPetriNet net;
    /**
     * Counter behind newId; it is reset by each save, so numbering starts at ID1 in every file.
     */
    private int lastId;
    /**
     * Maps each place and transition to its id by identity, so two vertices that are equal() still
     * get separate entries.
     */
    private Map<IVertex, String> ids;

    public CPNSaver(IPetriNet net) {
        this.net = net;
    }

    /**
     * Saves the net to the given file.
     */
    public void save(String path) throws IOException {
        // Both are reset here so that a saver used for several saves does not carry ids over from
        // an earlier file.
        lastId = 0;
        ids = new IdentityHashMap<IVertex, String>();
        StringBuilder s = new StringBuilder();
        s.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>\n");
        s.append("<!DOCTYPE workspaceElements PUBLIC \"-//CPN//DTD CPNXML 1.0//EN\" \"http://cpntools.org/DTD/6/cpn.dtd\">\n\n");
        s.append("<workspaceElements>\n  <generator tool=\"CPN Tools\" version=\"4.0.1\" format=\"6\"/>\n  <cpnet>\n");
        // The colour set declared here takes ID1, and every place uses it through its type label.
        s.append("    <globbox>\n      <color id=\"").append(newId()).append("\">\n");
        s.append("        <id>UNIT</id>\n        <unit/>\n        <layout>colset UNIT = unit;</layout>\n      </color>\n    </globbox>\n");
        // The page id is kept because the instance created after the page must point back to it.
        String page = newId();
        s.append("    <page id=\"").append(page).append("\">\n");
        s.append("      <pageattr name=\"").append(esc(net.getName())).append("\"/>\n");
        for (IPlace p : net.getPlaces()) {
            // HALF moves the corner to the centre and y is negated: a place at (100, 40) is
            // written at (115, -55).
            double x = p.getX() + HALF, y = -(p.getY() + HALF);
            s.append("      <place id=\"").append(id(p)).append("\">\n").append(attrs(x, y));
            s.append("        <text>").append(esc(p.getName())).append("</text>\n");
            s.append("        <ellipse w=\"30.000000\" h=\"30.000000\"/>\n");
            s.append("        <token x=\"-10.000000\" y=\"0.000000\"/>\n");
            s.append("        <marking x=\"0.000000\" y=\"0.000000\" hidden=\"false\">\n");
            s.append("          <snap snap_id=\"0\" anchor.horizontal=\"0\" anchor.vertical=\"0\"/>\n        </marking>\n");
            s.append(label("type", x + 25, y - 25, "UNIT"));
            // The initial marking uses the multiset syntax: 3 tokens give 3`(), and no tokens give
            // an empty inscription.
            s.append(label("initmark", x + 25, y + 25, p.getTokens() > 0 ? p.getTokens() + "`()" : ""));
            s.append("      </place>\n");
        }
        // Transitions, like places, are written before arcs, since each arc looks up both of its
        // end ids in ids.
        for (ITransition t : net.getTransitions()) {
            double x = t.getX() + HALF, y = -(t.getY() + HALF);
            s.append("      <trans id=\"").append(id(t)).append("\" explicit=\"false\">\n").append(attrs(x, y));
            s.append("        <text>").append(esc(t.getName())).append("</text>\n");
            s.append("        <box w=\"30.000000\" h=\"30.000000\"/>\n");
            s.append("        <binding x=\"7.200000\" y=\"-3.000000\"/>\n");
            s.append(label("cond", x - 25, y + 25, ""));
            s.append(label("time", x + 25, y + 25, ""));
            s.append(label("code", x + 25, y - 25, ""));
            s.append("      </trans>\n");
        }
        for (IArc a : net.getArcs()) {
            // An arc whose start is not a place is treated as transition to place, and its two
            // ends are swapped to match.
            boolean fromPlace = a.getStartingVertex() instanceof IPlace;
            IVertex place = fromPlace ? a.getStartingVertex() : a.getEndingVertex();
            IVertex trans = fromPlace ? a.getEndingVertex() : a.getStartingVertex();
            s.append("      <arc id=\"").append(newId()).append("\" orientation=\"").append(fromPlace ? "PtoT" : "TtoP").append("\" order=\"1\">\n");
            s.append(attrs(0, 0));
            s.append("        <arrowattr headsize=\"1.200000\" currentcyckle=\"2\"/>\n");
            s.append("        <transend idref=\"").append(ids.get(trans)).append("\"/>\n");
            s.append("        <placeend idref=\"").append(ids.get(place)).append("\"/>\n");
            // the weight goes beside the middle of the first segment
            double x = a.getStartingVertex().getX() + HALF, y = -(a.getStartingVertex().getY() + HALF);
            // x2 and y2 start as the centre of the end vertex and are replaced by the first knot
            // below when there is one.
            double x2 = a.getEndingVertex().getX() + HALF, y2 = -(a.getEndingVertex().getY() + HALF);
            // Knots become bend points numbered from 1; they are only negated in y and not shifted
            // by HALF.
            for (int i = 0; i < a.getKnots().size(); i++) {
                double[] k = a.getKnots().get(i);
                if (i == 0) {
                    x2 = k[0];
                    y2 = -k[1];
                }
                s.append("        <bendpoint id=\"").append(newId()).append("\" serial=\"").append(i + 1).append("\">\n");
                s.append(attrs(k[0], -k[1])).append("        </bendpoint>\n");
            }
            // The weight label is offset by 10 on both axes from the middle of the first segment:
            // from (15, -15) to (115, -15) it goes to (75, -5). Even weight 1 is written, as 1`().
            s.append(label("annot", (x + x2) / 2 + 10, (y + y2) / 2 + 10, a.getCount() + "`()"));
            s.append("      </arc>\n");
        }
        s.append("      <constraints/>\n    </page>\n");
        // The single instance binds the page, and the sheet in the binder below refers to this
        // instance id.
        String instance = newId();
        s.append("    <instances>\n      <instance id=\"").append(instance).append("\" page=\"").append(page).append("\"/>\n    </instances>\n");
        s.append("    <binders>\n      <cpnbinder id=\"").append(newId()).append("\" x=\"100\" y=\"100\" width=\"600\" height=\"400\">\n");
        s.append("        <sheets>\n          <cpnsheet id=\"").append(newId()).append("\" panx=\"0.000000\" pany=\"0.000000\" zoom=\"1.000000\" instance=\"").append(instance).append("\">\n");
        s.append("            <zorder>\n              <position value=\"0\"/>\n            </zorder>\n          </cpnsheet>\n        </sheets>\n");
        s.append("        <zorder>\n          <position value=\"0\"/>\n        </zorder>\n      </cpnbinder>\n    </binders>\n");
        s.append("  </cpnet>\n</workspaceElements>\n");
        // The document is complete before the file is opened. The writer uses iso-8859-1 to match
        // the XML declaration, and try-with-resources closes it even if write throws.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.ISO_8859_1)) {
            w.write(s.toString());
        }
    }

    /**
     * Ids are unique within one save; labels, bend points and arcs also take numbers, so vertex
     * ids are not consecutive.
     */
    private String newId() {
        return "ID" + (++lastId);
    }

    /** Gives a vertex its CPN id. */
    private String id(IVertex v) {
        // Each call makes a new id, so a vertex may be passed here only once per save; arcs read
        // ids directly.
        String id = newId();
        ids.put(v, id);
        return id;
    }

    /** Position and the drawing attributes every CPN element carries. */
    private static String attrs(double x, double y) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the default locale; for
        // example, 115 becomes 115.000000.
        return String.format(Locale.ROOT, "        <posattr x=\"%.6f\" y=\"%.6f\"/>\n", x, y)
                + "        <fillattr colour=\"White\" pattern=\"\" filled=\"false\"/>\n"
                + "        <lineattr colour=\"Black\" thick=\"1\" type=\"Solid\"/>\n"
                + "        <textattr colour=\"Black\" bold=\"false\"/>\n";
    }

    /** A text label (type, initial marking, inscription, ...). */
    private String label(String tag, double x, double y, String text) {
        // Each label takes its own id and position, and its text is escaped here, so callers pass
        // raw text.
        return "        <" + tag + " id=\"" + newId() + "\">\n" + attrs(x, y)
                + "        <text tool=\"CPN Tools\" version=\"4.0.1\">" + esc(text) + "</text>\n"
                + "        </" + tag + ">\n";
    }

    /** Escapes XML markup and the characters iso-8859-1 cannot hold. */
    private static String esc(String s) {
        // A missing name becomes an empty text.
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        // Working on code points turns a character outside the Basic Multilingual Plane into one
        // reference rather than two surrogate halves.
        s.codePoints().forEach(c -> {
            if (c == '&') {
                b.append("&amp;");
            } else if (c == '<') {
                b.append("&lt;");
            } else if (c == '>') {
                b.append("&gt;");
            } else if (c == '"') {
                b.append("&quot;");
            } else if (c > 255) {
                // Characters beyond iso-8859-1 become numeric references; for example, the euro
                // sign, 8364, becomes &#8364;.
                b.append("&#").append(c).append(';');
            } else {
                // Code points up to 255 fit the output encoding and are written as they are.
                b.append((char) c);
            }
        });
        return b.toString();
    }
}
