/*
 * Holds the result of one solve in three public, mutable containers that start empty and are
 * filled by solvers writing to the fields directly. The getters hand back those same objects, so
 * callers can see and change the stored state.
 */
package JalleVio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LESSolution implements ILESSolution {

    public StringBuilder textSolution;
    public List<Map.Entry<Integer, Integer>> solution;
    public List<List<Map.Entry<Integer, Integer>>> parameters;

    public LESSolution() {
        this.textSolution = new StringBuilder();
        this.solution = new ArrayList<>();
        this.parameters = new ArrayList<>();
    }

    @Override
    public StringBuilder getTextualSolution() {
        return this.textSolution;
    }

    @Override
    public List<Map.Entry<Integer, Integer>> getSolution() {
        return this.solution;
    }

    @Override
    public List<List<Map.Entry<Integer, Integer>>> getParameters() {
        return this.parameters;
    }

    /** @return the textual solution */
    @Override
    public String toString() {
        return this.textSolution.toString();
    }
}
