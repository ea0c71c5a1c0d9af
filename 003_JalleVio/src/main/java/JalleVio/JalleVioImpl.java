/*
 * Routes each solve variant to an engine: solve and solveGPU both wrap the coefficients and right
 * side in a Matrix and run SystemOfEquations, differing only in its boolean flag, while
 * solveGPUReal runs SoEFloatGPU over a FloatMatrix.
 */
package JalleVio;

public class JalleVioImpl implements ILESSolver {

    @Override
    public ILESSolution solve(int[][] matrix, int[] vector) {
        SystemOfEquations soe = new SystemOfEquations(new Matrix(matrix, vector), false);
        return soe.solve();
    }

    @Override
    public ILESSolution solveGPU(int[][] matrix, int[] vector) {
        SystemOfEquations soe = new SystemOfEquations(new Matrix(matrix, vector), true);
        return soe.solve();
    }

    @Override
    public ILESSolution solveGPUReal(int[][] matrix, int[] vector) {
        SoEFloatGPU soe = new SoEFloatGPU(new FloatMatrix(matrix, vector));
        return soe.solve();
    }
}
