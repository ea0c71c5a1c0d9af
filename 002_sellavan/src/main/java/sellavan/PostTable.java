/*
 * Keeps an ordered list of Line entries, each made from a place id, a transition id and an integer
 * value. Lines are appended, read and removed by index or by object, and sort moves the
 * zero-valued lines behind all others.
 */
package sellavan;

import java.util.ArrayList;

/**
 * POST table - lines (placeId, transitionId, value)
 */
public class PostTable {
    private ArrayList<Line> lines;
    
    public PostTable(){
        lines = new ArrayList<Line>();
    }
    
    public void addLine(String p, String t, int val){
        lines.add( new Line(p,t,val) );
    }
    
    public Line getLine(int index){
        return lines.get(index);
    }
    
    public void clear(){
        lines.clear();
    }
    
    public int getLinesCount(){
        return lines.size();
    }
    
    public void removeLine(Line l) {
        lines.remove(l);
    }

    public void removeLine(int index) {
        lines.remove(index);
    }
    
    @Override
    public String toString(){
        // Each line's text is followed by a newline, so an empty table gives an empty string.
        String s = "";
        for(int i=0; i<getLinesCount(); i++)
            s = s + getLine(i).toString() + '\n';
        
        return s;
    }
    
    /**
     * Moves lines with zero value to the end of the table.
     */
    public void sort(){
        // Walking from the end keeps the indices still to visit stable, because a removal only
        // shifts later entries. Nonzero lines keep their order while zero lines come out reversed:
        // [0a, 1, 0b] becomes [1, 0b, 0a].
        for(int i = lines.size()-1;i>=0;i--)
            if( lines.get(i).getValue() == 0 ){
                Line l = lines.get(i);
                lines.remove(i);
                lines.add(lines.size(), l);
            }

    }
}
