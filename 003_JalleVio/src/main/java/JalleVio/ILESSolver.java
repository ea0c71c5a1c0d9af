package JalleVio;

/**
 * LES solver interface
 */
public interface ILESSolver {
    /**
     * solveGPUReal solves linear equation system (LES) on GPU using float
     * 
     * @param matrix
     *            present LES in matrix form with coefficients from the left side
     *            of LES
     * @param vector
     *            vector from right side of LES
     * @return solution of LES containing specific solution of LES and basis
     *         vectors
     */
    ILESSolution solveGPUReal(int[][] matrix, int[] vector);

    /**
     * solveGPU solves linear equation system (LES) on GPU using Rational
     * 
     * @param matrix
     *            present LES in matrix form with coefficients from left side of
     *            LES
     * @param vector
     *            vector from right side of LES
     * @return solution of LES containing specific solution of LES and basis
     *         vectors
     */
    ILESSolution solveGPU(int[][] matrix, int[] vector);

    /**
     * solve solves linear equation system (LES) on CPU using Rational
     * 
     * @param matrix
     *            present LES in matrix form with coefficients from left side of
     *            LES
     * @param vector
     *            vector from right side of LES
     * @return solution of LES containing specific solution of LES and basis
     *         vectors
     */
    ILESSolution solve(int[][] matrix, int[] vector);
}
