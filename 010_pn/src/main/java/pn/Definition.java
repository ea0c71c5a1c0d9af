package pn;

import pn.modules.pn.IPlace;

/**
 * A class for defining a user defined special method
 */
public class Definition {

    private String name;
    private String body;
    private Boolean isGrd;
    private IPlace place;

    /**
     * Constructor for defining a special method
     * @param name name of the defined method
     * @param body body of the defined method
     * @param isGrd is it true(guard) or false(function)
     * @param place for which place is the method defined
     */
    public Definition(String name, String body, Boolean isGrd, IPlace place) {
        this.name = name;
        this.body = body;
        this.isGrd = isGrd;
        this.place = place;
    }

    /**
     * Returns the name
     * @return the name of the method
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the body
     * @return the body of the method
     */
    public String getBody() {
        return body;
    }

    /**
     * Defines if the special method is guard or function
     * @return true if it is a guard, false otherwise
     */
    public Boolean isGrd() {
        return isGrd;
    }

    /**
     * Returns a place for which the method is defined
     * @return the place of the method
     */
    public IPlace getPlace() {
        return place;
    }
}
