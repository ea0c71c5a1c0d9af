/*
 * Solves A*x=b in float arithmetic, with the row elimination handed to an OpenCL kernel. solve
 * drives a fixed order: toStepForm brings the fData rows to row echelon form, setRanks compares
 * the ranks of A and of [A|b], and findParameters records the free columns. toIdentity then clears
 * the entries above the pivots before solveSquare or solveRectangular reads the answer from the
 * last column. The steps share fData in place, with the last column holding b, and write the
 * answer as text into one LESSolution.
 */
package JalleVio;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class SoEFloatGPU {

    /**
     * Ranks of A and of [A|b], counted by setRanks from the all-zero rows at the bottom of the
     * echelon form.
     */
    private int rankA;
    private int rankAb;
    /**
     * Column indices of the free unknowns, set by findParameters; toIdentity and solveRectangular
     * read it, so it must be set first.
     */
    List<Integer> parameters;
    public boolean verbose = false; // Boolean for different outputs

    /**
     * x holds a unique solution, v the particular solution with the free unknowns set to 0, and p
     * one basis vector per free column.
     */
    private ArrayList<Float> x;
    private ArrayList<Float> v;
    private ArrayList<Float>[] p;
    private LESSolution solution;

    private FloatMatrix system;
    private float[][] fData;

    /**
     * Bytes of device buffers summed over all elimination steps; it is printed only in verbose
     * mode.
     */
    private long memory = 0;
    /**
     * Device time in nanoseconds summed over the toStepForm steps; solve reports it in
     * microseconds.
     */
    long nt;

    public SoEFloatGPU(FloatMatrix matrix) {
        this.system = matrix;
        this.fData = system.getfData();
        this.solution = new LESSolution();
    }

    /**
     * Only systems with equal ranks get a numeric answer, and with no free columns that answer is
     * unique. The timing line is appended in both cases, after the answer or after the no-solution
     * text.
     */
    public ILESSolution solve() {
        toStepForm();
        if (setRanks()) {
            if (findParameters(rankAb) == 0) {
                solveSquare(rankAb);
            } else {
                solveRectangular(rankAb);
            }
        } else {
            solution.textSolution.append("System nema riesenie.");
        }
        solution.textSolution.append(new StringBuilder("<br><br>The computation took: <b>").append(nt / 1000L).append(" \u00b5s</b><br><br>").toString());

        return this.solution;
    }

    /*
     Private method that converts system A*x=b to row echelon form
     */
    private void toStepForm() {
        StringBuilder log = new StringBuilder("Uprava systemu na stupnovity tvar:\n\n");

        CLProgram program = null;

        long gpu_time = 0L;
        long cpu_time = 0L;
        long conversion_time = 0L;

        CLContext context = CLContext.create();
        CLDevice[] devices = context.getDevices();

        if(verbose) {
            for (CLDevice d : devices) {
                System.out.println("\n" + d);
                System.out.println("Vendor: " + d.getVendor());
                System.out.println("Global Memory: " + d.getGlobalMemSize() / 1000000L + " MB");
                System.out.println("Max Memory Alloc: " + d.getMaxMemAllocSize() / 1000000L + " MB");
                System.out.println("Local Memory: " + d.getLocalMemSize() / 1000L + " KB");
                System.out.println("Driver: " + d.getDriverVersion());
                System.out.println("Frequency: " + d.getMaxClockFrequency());
                System.out.println("Max Unit Comupute: " + d.getMaxComputeUnits());
                System.out.println("Max Global Work Size: " + d.getMaxWorkGroupSize());
            }
        }

        // Picks the fastest GPU; when the context has none, it takes the fastest device of any
        // type.
        CLDevice device = context.getMaxFlopsDevice(CLDevice.Type.GPU) != null
                ? context.getMaxFlopsDevice(CLDevice.Type.GPU)
                : context.getMaxFlopsDevice();

        CLCommandQueue queue = device.createCommandQueue();

        try {
            // The kernel source is loaded as a resource relative to the package of
            // SystemOfEquations. If the build fails, the context is released before the error is
            // rethrown unchecked.
            program = context.createProgram(SystemOfEquations.class.getResourceAsStream("FSolve.cl")).build();
        } catch (Exception e) {
            e.printStackTrace();
            context.release();
            throw new RuntimeException(e);
        }

        // column moves on once per pass, but row moves on only after a pivot is found. A zero
        // column sets flag, and the next pass decrements row, so the same row is tried against the
        // next column; the || flag test keeps the loop running when this happens on the last row.
        // Example: if column 0 is all zero, the second pass works on row 0, column 1.
        int column = -1; // Curent column

        boolean flag = false; // Row flag
        // Go thru all rows
        for (int row = 0; row < system.getM() || flag; row++) {
            column++; // Increase column
            // Column N-1 holds b, so pivots are sought only in columns 0 to N-2.
            if (column > system.getN() - 2) { // If last column is reached finish converting
                break;
            }
            if (flag) {
                row--;
                flag = false;
            }

            // Partial pivoting: the row with the largest absolute entry in this column, at or
            // below row, is swapped up by exchanging row references.
            int max = row; // Curent row number
            // Comparing entries from each row in curent column for finding the highest entry
            for (int i = row + 1; i < system.getM(); i++) {
                float a = (fData[i][column] > 0) ? fData[i][column] : fData[i][column] * -1;
                float b = (fData[max][column] > 0) ? fData[max][column] : fData[max][column] * -1;
                if (compare(a, b) > 0) {
                    max = i;
                }
            }

            float temp[] = fData[row];
            fData[row] = fData[max];
            fData[max] = temp;

            // If curent entry in curent column is 0 go to next row, but fix row number for actual row
            if (fData[row][column] == 0) {
                flag = true;
            } else {
                // Main conversion to row echelon form
                float alpha = (fData[row][column]);
                for (int i = column; i < system.getN(); i++) {
                    fData[row][i] = (fData[row][i]) / alpha;
                }

                // Size of the block below the pivot row, from column to the right. Example: M=4,
                // N=5, row=1, column=1 gives 2*4=8. It is zero on the last row, where nothing is
                // left to eliminate.
                int elementCount = (system.getM() - (row + 1)) * (system.getN() - (column));
                if (elementCount == 0)
                    continue;

                int localWorkSize = 256;
                // The global size must be a multiple of 256; 8 elements round up to 256 work
                // items.
                int globalWorkSize = roundUp(localWorkSize, elementCount);

                // New buffers are made for each step, sized to the shrinking block. A and the
                // pivot row are filled row by row with width N-column, the same width passed to
                // the kernel as its last argument.
                CLBuffer<FloatBuffer> clBufferA = context.createFloatBuffer(elementCount, CLMemory.Mem.READ_ONLY);
                CLBuffer<FloatBuffer> clBufferB = context.createFloatBuffer(elementCount, CLMemory.Mem.WRITE_ONLY);
                CLBuffer<FloatBuffer> actualRow = context.createFloatBuffer((system.getN() - column), CLMemory.Mem.READ_ONLY);

                for (int i = (row + 1); i < system.getM(); i++) {
                    for (int j = column; j < system.getN(); j++) {
                        clBufferA.getBuffer().put(fData[i][j]);
                    }
                }

                for (int j = column; j < system.getN(); j++) {
                    actualRow.getBuffer().put(fData[row][j]);
                }

                // Rewinding after the puts moves each position back to 0, so the transfers start
                // at the first element.
                clBufferA.getBuffer().rewind();
                clBufferB.getBuffer().rewind();
                actualRow.getBuffer().rewind();

                CLKernel kernel = program.createCLKernel("MatrixStepForm");
                kernel.putArgs(clBufferA, clBufferB, actualRow)
                        .putArg(system.getM() - (row + 1))
                        .putArg(system.getN() - (column));

                // This local hides the field; the field receives gpu_time only after the loop.
                // Each step's timing covers both writes, the kernel and the read.
                long nt = System.nanoTime();

                memory += clBufferA.getCLSize() + clBufferB.getCLSize() + actualRow.getCLSize();

                queue.putWriteBuffer(clBufferA, true);
                queue.putWriteBuffer(actualRow, true);
                queue.put1DRangeKernel(kernel, 0, globalWorkSize, localWorkSize);
                // Blocking read, the results are used right below
                queue.putReadBuffer(clBufferB, true);

                gpu_time += System.nanoTime() - nt;

                // The output uses the same width, N-column, and is copied back over the very block
                // it was built from.
                for (int i = 0; i < (system.getM() - (row + 1)); i++) {
                    for (int j = 0; j < (system.getN() - (column)); j++) {
                        // Example for the test below: an old entry of 3.0 and a result of 1e-6
                        // give 1e-6 < 3e-5, so 0 is stored. When the old entry is 0, the threshold
                        // is 0 and the result is kept.
                        float f = clBufferB.getBuffer().get(i * (system.getN() - column) + j);
                        // A result tiny against the value it was subtracted from is a rounding residue of zero, so that ranks and parameters are found
                        fData[i + row + 1][j + column] = Math.abs(f) < 1e-5f * Math.abs(fData[i + row + 1][j + column]) ? 0 : f;
                    }
                }

                // Buffers are released after every step, while the context is released only once,
                // after the loop.
                clBufferA.release();
                clBufferB.release();
                actualRow.release();
            }
        }

        context.release();
        this.nt = gpu_time;

        float time = (float) gpu_time;
        float cTime = (float) conversion_time;

        // The unit is chosen from the size of the time: 5e6 ns fails the first two tests and
        // prints as 5000 µs. Times of 1e4 ns or less print no time line.
        if (verbose) {
            if (time / 1000000000.0f > 1.0f) {
                System.out.println("GPU computation took: " + time / 1E9f + " s");
                System.out.println("Buffer conversion took: " + cTime / 1E9f + " s");
            } else if (time / 10000000.0f > 1.0f) {
                System.out.println("GPU computation took: " + time / 1E6f + " ms");
                System.out.println("Buffer conversion took: " + cTime / 1E6f + " ms");
            } else if (time / 10000.0f > 1.0f) {
                System.out.println("GPU computation took: " + time / 1000.0f + " \u00b5s");
                System.out.println("Buffer conversion took: " + cTime / 1000.0f + " \u00b5s");
            }

            System.out.format("used total device memory: %,d MB", (memory / 1000000L));
            System.out.println(log.toString());
        }
    }

    /*
   *   Private method that sets ranks
   */
    private boolean setRanks() {
        // Scans rows from the bottom. In each row it reads left to right and stops at the first
        // nonzero entry, so reaching column N-2 means all coefficients are zero, and reaching N-1
        // means b is zero too.
        int zeroRowsA = 0;
        int zeroRowsAb = 0;
        for (int m = system.getM() - 1; m >= 0; m--) {
            for (int n = 0; n < system.getN(); n++) {
                if (fData[m][n] == 0) {
                    if (n == (system.getN() - 2)) {
                        zeroRowsA += 1;
                    }
                    if (n == (system.getN() - 1)) {
                        zeroRowsAb += 1;
                    }
                } else {
                    break;
                }
            }

            // The scan upward stops at the first row whose last coefficient is nonzero.
            if (fData[m][system.getN() - 2] != 0) {
                break;
            }
        }
        // Example: M=3, N=4 with a last row of [0,0,0,5] gives rankA=2 and rankAb=3, so the method
        // returns false and solve reports no solution.
        rankA = system.getM() - zeroRowsA;
        rankAb = system.getM() - zeroRowsAb;
        if (rankAb == rankA)
            return true;
        else
            return false;
    }

    /*
   *   Private method that sets parameters from rankAb and returns number of parameters
   */
    private int findParameters(int m) {
        // Walks down the pivot diagonal of the first m rows. When the entry at (i, j) is zero,
        // column j has no pivot: it is recorded, and i is held back so the same row is tried at
        // the next column. Example: rows [1,2,0|3] and [0,0,1|4] give parameters [1].
        parameters = new ArrayList<>();
        int j = 0;
        for (int i = 0; i < m; i++) {
            if (fData[i][j] == 0) {
                parameters.add(j);
                i--;
            }
            j++;
        }
        // Columns to the right of the last pivot, up to N-2, are free as well.
        for (; j < system.getN() - 1; j++) {
            parameters.add(j);
        }
        return parameters.size();
    }

    /*
   *   Private method that converts matrix A in row echelon form to indentity matrix
   */
    private void toIdentity(int m) {
        // Works from the bottom pivot row upward. stlpec starts at the last coefficient column and
        // skips free columns, so it lands on row i's pivot column. Each row above then has that
        // column cleared, so parameters must be set first.
        int stlpec = (system.getN() - 2);
        for (int i = m - 1; i > 0; i--) {
            for (int k = i; k > 0; k--) {
                while (parameters.contains(stlpec)) {
                    stlpec--;
                }
                // The pivot of row i is 1, so subtracting alpha times row i makes this entry 0.
                float alpha = fData[k - 1][stlpec];
                for (int j = (system.getN() - 1); j > 0; j--) {
                    fData[k - 1][j] -= (alpha) * fData[i][j];
                }
            }
            stlpec--;
            if (verbose) {
                system.print(rankAb, system.getN());
            }
        }
    }

    /*
   *   Private method that solves square system
   */
    private void solveSquare(int m) {
        // With no free columns, after toIdentity the last column of each of the m rows holds the
        // value of one unknown, in order.
        x = new ArrayList<>(system.getN());

        toIdentity(m);

        for (int i = 0; i < m; i++) {
            x.add(fData[i][system.getN() - 1]);
        }

        solution.textSolution.append(new StringBuilder("The GP/GPU solution with Real is: <br>y = ").append(this.x.toString()).toString());

    }

    /*
   *   Private method that solves system when number of parameters > 0
   */
    private void solveRectangular(int m) {
        // Free unknowns get 0, and each pivot unknown takes b from the next pivot row in turn.
        // Example: x0+2x1=3 gives v=[3,0].
        v = new ArrayList<>(system.getN());
        p = new ArrayList[parameters.size()];

        toIdentity(m);

        int i = 0;

        for (int k = 0; k < system.getN() - 1; k++) {
            if (parameters.contains(k)) {
                v.add((float) 0);
            } else {
                v.add(fData[i++][system.getN() - 1]);
            }
        }

        // Each basis vector sets its own free unknown to 1 and the other free unknowns to 0. Each
        // pivot unknown gets the negated coefficient of that free column, read from successive
        // pivot rows through y.
        int y = 0;
        for (i = 0; i < parameters.size(); i++) { // Go thru all parameters
            p[i] = new ArrayList<>(system.getN());
            for (int k = 0; k < system.getN() - 1; k++) { // Go thru all x
                if (parameters.contains(k)) {
                    if (k == parameters.get(i)) {
                        p[i].add((float) 1);
                    } else {
                        p[i].add((float) 0);
                    }
                } else {
                    // Continuing x0+2x1=3: the free column is 1, so p0=[-2,1].
                    p[i].add(fData[y++][parameters.get(i)] * -1);
                }
            }
            y = 0;
        }

        solution.textSolution.append("The GP/GPU solution with Real is: \n\ny = ");

        solution.textSolution.append(this.v.toString());
        for (int k = 0; k < parameters.size(); k++) {
            solution.textSolution.append(" +\np").append(k).append("  ").append(this.p[k].toString());
        }
    }

    /**
     * Returns the sign of a-b as 1, -1 or 0.
     */
    private int compare(float a, float b) {
        if (a>b)
            return 1;
        if (a<b)
            return -1;
        return 0;
    }

    /**
     * Rounds globalSize up to a multiple of groupSize; for example, 256 and 1000 give
     * 1000+256-232=1024.
     */
    private static int roundUp(int groupSize, int globalSize) {
        int r = globalSize % groupSize;

        if (r == 0) {
            return globalSize;
        } else {
            return globalSize + groupSize - r;
        }
    }
}
