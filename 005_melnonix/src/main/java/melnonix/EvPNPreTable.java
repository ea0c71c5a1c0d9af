/*
 * Keeps an ordered list of EvPNLine entries, with lookup, removal and clearing by index or object,
 * one printed line per entry, and a sort that moves zero-valued entries to the end.
 */
package melnonix;

import java.util.ArrayList;

/**
 * PRE table for EvPN.
 */
public class EvPNPreTable extends PreTable {

    private ArrayList<EvPNLine> lines;

    public EvPNPreTable() {
        lines = new ArrayList<EvPNLine>();
    }

    public void addLine(String p, String o, String t, int val, boolean d, boolean w) {
        lines.add(new EvPNLine(p, o, t, val, d, w));
    }

    public EvPNLine getLine(int index) {
        return lines.get(index);
    }

    /**
     * Remove all lines.
     */
    public void clear() {
        lines.clear();
    }

    /**
     * Get number of lines.
     * @return number of lines
     */
    public int getLinesCount() {
        return lines.size();
    }

    public void removeLine(Line l) {
        lines.remove(l);
    }

    public void removeLine(int index) {
        lines.remove(index);
    }

    public String toString() {
        String s = "";
        for (int i = 0; i < lines.size(); i++) {
            s += lines.get(i).toString() + '\n';
        }
        return s;
    }

    /**
     * Walks backwards so that each moved entry lands after the current index and is not visited
     * again; non-zero entries keep their order while zero entries end up reversed, e.g. values
     * [0a,5,0b,3] become [5,3,0b,0a].
     */
    public void sort() {
        EvPNLine l;
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).getValue() == 0) {
                l = lines.get(i);
                lines.remove(i);
                lines.add(lines.size(), l);
            }
        }
    }
}
