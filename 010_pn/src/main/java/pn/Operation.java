package pn;

import java.util.ArrayList;

/**
 * A class for constructing the B-AMN operations
 */
public class Operation {
    
    private String name;
    private ArrayList<String> select = new ArrayList<>();
    private ArrayList<String> then = new ArrayList<>();
    
    /**
     * Returns a name of the operation
     * @return the name of the operation
     */
    public String getName() {
        return name;
    }
    
    /**
     * Sets a name of the operation
     * @param name new name of the operation
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Returns all select parts of the operation
     * @return ArrayList of operation select parts
     */
    public ArrayList<String> getSelectList() {
        return select;
    }
    
    /**
     * Returns all then parts of the operation
     * @return ArrayList of operation then parts
     */
    public ArrayList<String> getThenList() {
        return then;
    }
    
    /**
     * Adds a select part to the operation
     * @param select a select part
     */
    public void addSelect(String select) {
        this.select.add(select);
    }
    
    /**
     * Adds a then part to the operation
     * @param then a then part
     */
    public void addThen(String then) {
        this.then.add(then);
    }
}
