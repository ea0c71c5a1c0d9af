/*
 * Builds a random 26x26 system with 0/1 coefficients and right-hand values 0 to 4. It solves that
 * system with JalleVioImpl's solveGPU and solve, then prints both results together.
 */
package JalleVio;

import java.util.Random;

public class Main {

    private static int[][] matica = new int[][]{{-2, 0, 2}, {4, 0, -1}, {0, 6, -1}};
    private static int[] vektor = new int[3];
    private static int x = 26;
    private static int y = 26;
    public static boolean gpu = false;

    public static void main(String[] args) throws Exception {
        int size = 150;
        JalleVioImpl lss = new JalleVioImpl();
        int[][] mat = generate();
        int[] vec = generateVector();
        // The solveGPU text comes first, and the output of solve is appended after it.
        StringBuilder sb = lss.solveGPU(mat, vec).getTextualSolution();
        sb.append(lss.solve(mat, vec));
        System.out.println(sb);
    }

    private static int[][] generate() {
        // Rows come from x and columns from y, which must be equal for a square system.
        int[][] ret = new int[x][y];
        Random rn = new Random();

        for (int i = 0; i < x; i++) {
            for (int j = 0; j < y; j++) {
                ret[i][j] = rn.nextInt(2);
            }
        }
        return ret;
    }

    private static int[] generateVector() {
        int[] ret = new int[x];
        Random rn = new Random();

        for (int i = 0; i < x; i++) {
            ret[i] = rn.nextInt(5);
        }
        return ret;
    }
}
