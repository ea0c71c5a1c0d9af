/*
 * Keeps an ordered list of EvPN lines behind the PostTable interface: addLine appends, getLine and
 * removeLine work by index or by object, and sort reorders. toString joins each line's text, one
 * per row.
 */
package sellavan;

import java.util.ArrayList;

/**
 * EvPN POST table
 */
public class EvPNPostTable extends PostTable{
    private ArrayList<EvPNLine> lines;
    
    public EvPNPostTable(){
        lines = new ArrayList<EvPNLine> ();
    }

    public void addLine(String p, String o, String t, int val, boolean isD, boolean isW){
        lines.add( new EvPNLine(p,o,t,val,isD,isW) );
    }
    
    @Override
    public EvPNLine getLine(int index){
        return lines.get(index);
    }
    
    @Override
    public void clear(){
        lines.clear();
    }
    
    @Override
    public int getLinesCount(){
        return lines.size();
    }
    
    @Override
    public void removeLine(Line l) {
        // Line does not override equals, so this removes the first entry that is the same object
        // as l.
        lines.remove(l);
    }

    @Override
    public void removeLine(int index) {
        lines.remove(index);
    }
    
    @Override
    public String toString(){
        String s = "";
        for(int i=0; i<lines.size(); i++)
            s = s + lines.get(i).toString() + '\n';
        
        return s;
    }
    
    /**
     * Moves lines with zero value to the end of the table.
     */
    @Override
    public void sort(){
        // Walking backwards, each zero-value line moved to the end lands behind lines already
        // visited. Non-zero lines keep their order but zero lines come out reversed, e.g. values
        // [0a, 5, 0c, 7] become [5, 7, 0c, 0a].
        for(int i = lines.size()-1;i>=0;i--)
            if( lines.get(i).getValue() == 0 ){
                EvPNLine l = lines.get(i);
                lines.remove(i);
                lines.add(lines.size(), l);
            }

    }
}
