package melnonix;

import java.util.ArrayList;

/**
 * Simple PRE table.
 */
public class PreTable {

    private ArrayList<Line> lines;

    public PreTable() {
        lines = new ArrayList<Line>();
    }

    public void addLine(String p, String t, int val) {
        lines.add(new Line(p, t, val));
    }

    public Line getLine(int index) {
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
        for (int i = 0; i < getLinesCount(); i++) {
            s += getLine(i).toString() + '\n';
        }
        return s;
    }

    /**
     * Moves lines with zero value to the end of the table.
     */
    public void sort() {
        Line l;
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).getValue() == 0) {
                l = lines.get(i);
                lines.remove(i);
                lines.add(lines.size(), l);
            }
        }
    }
}
