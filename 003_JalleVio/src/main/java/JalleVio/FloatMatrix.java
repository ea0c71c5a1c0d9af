/*
 * Builds an augmented float matrix from an integer coefficient array and an optional right-hand
 * vector, storing that vector in one extra last column, and prints it as a table. The right-hand
 * column is preceded by " =".
 */
package JalleVio;

import java.util.Formatter;

public class FloatMatrix {

    private int m;
    private int n;
    private float[][] fData;

    public FloatMatrix(int[][] A, int[] vector) {

        this.m = A.length;
        // The width comes from the first row plus one column for the right-hand side, so a 3x3 A
        // gives n = 4; an empty A throws here.
        this.n = A[0].length + 1;
        this.fData = new float[m][n];

        for (int i = 0; i < this.m; i++) {
            for (int j = 0; j < this.n - 1; j++) {
                this.fData[i][j] = A[i][j];
            }
            // A null vector fills the last column with 0; otherwise the vector needs at least m
            // entries.
            fData[i][this.n - 1] = (vector != null) ? vector[i] : 0;
        }
    }

    /**
     * Prints only the top-left m by n block, so " =" marks the right-hand column only when n
     * equals getN(); sizes beyond the stored array throw.
     */
    public void print(int m, int n) {

        StringBuilder matrix = new StringBuilder();
        Formatter formater = new Formatter(matrix);

        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                if (j == n - 1)
                    matrix.append(" =");
                // The "%10.10s" format right-aligns each value in 10 characters and cuts longer
                // text to 10.
                formater.format("%10.10s", getfData()[i][j]);
            }
            matrix.append("\n");
        }
        matrix.append("\n");
        System.out.print(matrix.toString());
    }

    public void print() {

        StringBuilder matrix = new StringBuilder();
        Formatter formater = new Formatter(matrix);

        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                if (j == n - 1)
                    matrix.append(" =");
                formater.format("%10.10s", getfData()[i][j]);
            }
            matrix.append("\n");
        }
        matrix.append("\n");
        System.out.print(matrix.toString());
    }

    public int getM() {
        return m;
    }

    public int getN() {
        return n;
    }

    /**
     * Returns the internal array, so changes made by callers alter this matrix.
     */
    public float[][] getfData() {
        return fData;
    }

    /**
     * m and n stay unchanged, so print() still uses the old dimensions.
     */
    public void setfData(float[][] fData) {
        this.fData = fData;
    }
}
