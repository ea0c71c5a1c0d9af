package JalleVio;

import java.util.List;
import java.util.Map;

/**
 * Interface of linear system solution
 */
public interface ILESSolution {

    /**
     * Gets printable representation of a linear system solution
     * @return solution in printable text form
     */
    StringBuilder getTextualSolution();

    /**
     * Gets particular vector (x in a=m*x) of a LES solution
     * @return particular vector of a LES solution
     */
    List<Map.Entry<Integer, Integer>> getSolution();

    /**
     * Gets basis vectors (p1,..,pn in Ax=b) of solution space of LES solution
     * @return basis of solution space (p1,..,pn in Ax=b)
     */
    List<List<Map.Entry<Integer, Integer>>> getParameters();
}
