/*
 * Holds an augmented matrix of BigRational values built from integer coefficients and an optional
 * right-hand vector. It renders the matrix as a string instead of printing it.
 */
package JalleVio;

import java.util.Formatter;

public class Matrix {
    private int m;
    private int n;
    /**
     * Public, so other code can change entries directly; column n-1 of each row holds the
     * right-hand side.
     */
    public BigRational[][] data;

    public Matrix(int[][] A, int[] b) {

        this.m = A.length;
        this.n = A[0].length + 1;
        this.data = new BigRational[m][n];

        for (int i = 0; i < this.m; i++) {
            for (int j = 0; j < this.n - 1; j++) {
                this.data[i][j] = new BigRational(A[i][j]);
            }
        }
        // Without b, every row's last cell is set to BigRational.ZERO.
        if (b != null) {
            for (int i = 0; i < this.m; i++)
                data[i][this.n - 1] = new BigRational(b[i]);
        } else {
            for (int i = 0; i < this.m; i++)
                data[i][this.n - 1] = BigRational.ZERO;
        }

    }

    /**
     * Covers the top-left m by n block only, with the same bounds limit as the stored array.
     */
    public String print(int m, int n) {
        StringBuilder matrix = new StringBuilder();
        Formatter formater = new Formatter(matrix);
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                if (j == (n - 1))
                    matrix.append(" =");
                // Each entry appears through its string form, cut to 10 characters, so longer
                // fractions show truncated.
                formater.format("%10.10s", data[i][j]);
            }
            matrix.append("\n");
        }
        matrix.append("\n");
        return matrix.toString();
    }

    public int getM() {
        return m;
    }

    public int getN() {
        return n;
    }
}
