/*
 * Runs each system through the rational solvers, solve on the CPU and solveGPU, and through the
 * float solver solveGPUReal. It checks the printed text of every result and, for rational results,
 * the numerator/denominator pairs returned.
 */
package JalleVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/**
 * The three solvers (CPU rational, OpenCL rational, OpenCL float) on small systems; OpenCL runs on the default device (PoCL)
 */
public class JalleVioImplTest {

    private final JalleVioImpl solver = new JalleVioImpl();

    /** Rational solvers: solve (CPU) and solveGPU */
    private List<ILESSolution> rational(int[][] a, int[] b) {
        return Arrays.asList(solver.solve(a, b), solver.solveGPU(a, b));
    }

    private static void assertText(String expected, ILESSolution s) {
        // Matches substrings of toString, and the second check requires the " µs</b>" suffix on
        // every result passed here.
        assertTrue(s.toString(), s.toString().contains(expected));
        assertTrue(s.toString(), s.toString().contains(" \u00b5s</b>"));
    }

    @Test
    public void uniqueSolution() {
        int[][] a = {{1, 2, 0}, {3, 1, 1}, {0, 1, 4}};
        for (ILESSolution s : rational(a, new int[]{1, 2, 3})) {
            assertText("y = [1/3, 1/3, 2/3]<br>", s);
            // Each value is a Map.entry of numerator and denominator: 1/3 + 2·1/3 = 1, 3·1/3 + 1/3
            // + 2/3 = 2 and 1/3 + 4·2/3 = 3.
            assertEquals(Arrays.asList(Map.entry(1, 3), Map.entry(1, 3), Map.entry(2, 3)), s.getSolution());
        }
        // 2·1 + 3 = 5 and 1 + 3·3 = 10.
        assertText("y = [1.0, 3.0]<br>", solver.solveGPUReal(new int[][]{{2, 1}, {1, 3}}, new int[]{5, 10}));
    }

    @Test
    public void freeParameters() {
        int[][] a = {{1, 1, 0}, {0, 0, 2}};
        int[] b = {1, 2};
        for (ILESSolution s : rational(a, b)) {
            // x1 + x2 = 1 and 2·x3 = 2 leave one unknown free: y = [1, 0, 1] plus p0 times [-1, 1,
            // 0].
            assertText("y = [1, 0, 1] +\np0  [-1, 1, 0]<br>", s);
            assertEquals(Arrays.asList(Map.entry(1, 1), Map.entry(1, 1)), s.getSolution());
            assertEquals(Arrays.asList(Arrays.asList(Map.entry(-1, 1), Map.entry(1, 1), Map.entry(0, 1))), s.getParameters());
        }
        // The expected text stops after the second component, so the third parameter component is
        // not checked.
        assertText("y = [1.0, 0.0, 1.0] +\np0  [-1.0, 1.0, ", solver.solveGPUReal(a, b));
        // float rounding leaves no residue in the dependent row
        assertText("y = [0.33333334, 0.0] +\np0  [-0.33333334, 1.0]<br>", solver.solveGPUReal(new int[][]{{3, 1}, {6, 2}}, new int[]{1, 2}));
    }

    @Test
    public void noSolution() {
        // The second row doubles the first, so 2·x1 + 2·x2 must be 2, which conflicts with the
        // required 3.
        int[][] a = {{1, 1}, {2, 2}};
        int[] b = {1, 3};
        for (ILESSolution s : rational(a, b)) {
            assertText("System nema riesenie.<br>", s);
            assertNull(s.getSolution());
        }
        assertText("System nema riesenie.<br>", solver.solveGPUReal(a, b));
    }

    /** Values leaving the long range of the OpenCL rational kernel are reported, not truncated */
    @Test
    public void outOfLongRange() {
        ILESSolution s = solver.solveGPU(new int[][]{{100003, 1, 1}, {1, 100019, 1}, {1, 1, 100043}}, new int[]{1, 2, 3});
        // Uses assertEquals, not assertText, so this result carries only the message and no timing
        // suffix.
        assertEquals("Rational number out of range", s.toString());
        assertNull(s.getSolution());
    }
}
