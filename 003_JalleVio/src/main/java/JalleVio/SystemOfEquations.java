/*
 * Solves a linear system held as an augmented BigRational matrix whose last column is the
 * right-hand side. solve reduces it to row echelon form, either on the CPU or by running an OpenCL
 * kernel once per pivot step, then compares the ranks of the coefficient and augmented matrices.
 * It finds the free columns and back-eliminates to reduced form. Finally it fills the shared
 * LESSolution with either a unique vector or a particular vector plus one direction vector per
 * free column. The matrix is changed in place throughout, and parameters, rankAb and nt carry
 * state between the steps.
 */
package JalleVio;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.math.BigInteger;
import java.nio.LongBuffer;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.stream.Collectors;

public class SystemOfEquations {

	/**
	 * Set by setRanks: the row count minus the rows that are zero through the last coefficient
	 * column, or through the right-hand-side column.
	 */
	private int rankA, rankAb;
	
	/**
	 * Free-variable column indices in increasing order, filled by findParameters and read by
	 * toIdentity and solveRectangular.
	 */
	List<Integer> parameters;
	/**
	 * Rows are swapped by reference and entries replaced during elimination, so after solve the
	 * caller's matrix holds the reduced form.
	 */
	private Matrix system;
		
	public boolean verbose = false;
	public boolean gpu = false;
	
	private ArrayList<BigRational> x;
	/**
	 * Particular solution, with zero at every free column.
	 */
	private ArrayList<BigRational> v;
	/**
	 * One direction vector per free column, in the order of parameters.
	 */
	private ArrayList<BigRational>[] p;

	private LESSolution solution;
	
	/**
	 * Elimination time in nanoseconds, reported in microseconds by solve; the CPU path adds per
	 * pivot, the GPU path stores its kernel-plus-read total.
	 */
	long nt;
	
	
	// constructors
	public SystemOfEquations(Matrix A) {
		System.out.println("konstruktor 1");
		system = A;
		solution = new LESSolution();
	}
		
	public SystemOfEquations(Matrix A, boolean gpu) {
		system = A;
		solution = new LESSolution();
		this.gpu = gpu;
	}
	
	
	// start converting matrix to step form using OpenCL kernel execution. Returns 1 if execution was successful, -1 if a numerator or a denominator is out of range
	private int toStepFormGPU() {
		
		StringBuilder log = new StringBuilder("Uprava systemu na stupnovity tvar:\n\n");
		
		CLContext context = null;
		CLDevice device = null;
		CLCommandQueue queue = null;
		CLProgram program = null;
		
		long gpu_time=0, conversion_time=0;
		
		context = CLContext.create(); 
		if (verbose) System.out.println("created " + context);   
		
		if (verbose) {
			for (CLDevice d : context.getDevices()) {
				System.out.println("\n"+d);
				System.out.println("Vendor: "+	d.getVendor());
				System.out.println("Global Memory: "+d.getGlobalMemSize()/1000000+" MB");
				System.out.println("Local Memory: "+d.getLocalMemSize()/1000+" KB");
				System.out.println("Driver: "+d.getDriverVersion());
				System.out.println("Frequency: "+d.getMaxClockFrequency());
				System.out.println("Max Unit Comupute: "+	d.getMaxComputeUnits());
				System.out.println("Max Global Work Size: "+d.getMaxWorkGroupSize());
			}
		}		
		
		// Prefers the GPU with the most flops and falls back to the fastest device of any type.
		device = context.getMaxFlopsDevice(CLDevice.Type.GPU) != null ? context.getMaxFlopsDevice(CLDevice.Type.GPU) : context.getMaxFlopsDevice();		
		if (verbose) System.out.println("JalleVio computing on " + device.getName() + "\nGPGPU mode...");
			
		queue = device.createCommandQueue();
		
		try {
			// Kernel.cl is read from the classpath beside this class; a build failure releases the
			// context and is rethrown unchecked.
			program = context.createProgram(SystemOfEquations.class.getResourceAsStream("Kernel.cl")).build();				
		} catch (Exception e) {
			e.printStackTrace();
			context.release();
			throw new RuntimeException(e);
		}

		CLBuffer<LongBuffer> actualRowDen, actualRowNum;		
	
		int column = -1;
		boolean flag = false;
		
		// The column advances once per pass. When a column has no non-zero entry from this row
		// down, flag makes the next pass step row back, retrying the same row one column to the
		// right. The "|| flag" lets that retry happen even for the last row.
		for (int row=0; row<system.getM() || flag; row++) {
			column++;
			// The last column is the right-hand side and is never a pivot column.
			if (column > system.getN()-2) break;
			if (flag) {
				row--;
				flag = false;
			}
			
			int max = row;
	        // Partial pivoting: takes the row with the largest absolute value in this column among
	        // the remaining rows.
	        for (int i=row+1; i<system.getM(); i++) if (BigRational.abs(system.data[i][column]).compareTo(BigRational.abs(system.data[max][column])) > 0) max = i;
	        
	        BigRational[] temp = system.data[row]; system.data[row] = system.data[max]; system.data[max] = temp;
	        // The largest value is zero, so the whole column below is zero and there is nothing to
	        // pivot on.
	        if (BigRational.abs(system.data[row][column]).compareTo(BigRational.ZERO)==0) {
	        	flag = true; continue;
	        }
	        
            // Captured before dividing, because the first division replaces the pivot cell itself
            // with 1.
            BigRational alpha = system.data[row][column];
            
            // divide the actual row by alpha
            for (int i=column; i<system.getN(); i++) {
	            system.data[row][i] = system.data[row][i].divides(alpha);
            }

            // Size of the block below and right of the pivot, e.g. 3 rows by 4 columns at row 0,
            // column 0 gives 2*4 = 8. It is zero on the last row, where nothing is left to
            // eliminate.
            int elementCount = (system.getM() - (row+1)) * (system.getN() - column);
            if (elementCount == 0) continue;
            
            // The work group is capped at 256, and the global size is rounded up to a multiple of
            // it; the kernel gets the real row and column counts to bound its work.
            int localWorkSize = device.getMaxWorkGroupSize() < 256 ? device.getMaxWorkGroupSize() : 256;
            int globalWorkSize = roundUp(localWorkSize, elementCount);
            
            // A and B take the block's numerators and denominators row-major, C and D receive the
            // results, and the actualRow buffers hold the normalized pivot row from the pivot
            // column on.
            CLBuffer<LongBuffer>    clBufferA = context.createLongBuffer(elementCount, CLMemory.Mem.READ_ONLY);
    		CLBuffer<LongBuffer>    clBufferB = context.createLongBuffer(elementCount, CLMemory.Mem.READ_ONLY);
    		CLBuffer<LongBuffer>    clBufferC = context.createLongBuffer(elementCount, CLMemory.Mem.WRITE_ONLY);
    		CLBuffer<LongBuffer>    clBufferD = context.createLongBuffer(elementCount, CLMemory.Mem.WRITE_ONLY);
    		            
    		actualRowNum = context.createLongBuffer((system.getN()-column), CLMemory.Mem.READ_ONLY);    		
    		actualRowDen = context.createLongBuffer((system.getN()-column), CLMemory.Mem.READ_ONLY);
    		
            for (int i=row+1; i<system.getM(); i++) {
            	for (int j=column; j<system.getN(); j++) {
            		// longValue drops high bits silently, so every value is range-checked; any hit
            		// releases the context and returns -1.
            		clBufferA.getBuffer().put(system.data[i][j].getNum().longValue());            		
            		clBufferB.getBuffer().put(system.data[i][j].getDen().longValue());
            		if (outOfRange(system.data[i][j])) {context.release(); return -1;}
            	}                	
            }                       
            for (int j=column; j<system.getN(); j++) {
            	if (outOfRange(system.data[row][j])) {context.release(); return -1;}
        		actualRowNum.getBuffer().put(system.data[row][j].getNum().longValue());           		 
        		actualRowDen.getBuffer().put(system.data[row][j].getDen().longValue());
        	}
            // Rewound because the puts advanced each position, and the transfer starts from the
            // current position.
            clBufferA.getBuffer().rewind();
            clBufferB.getBuffer().rewind();
            actualRowDen.getBuffer().rewind();
            actualRowNum.getBuffer().rewind();
            
            CLKernel kernel = program.createCLKernel("MatrixStepForm");
			kernel.putArgs(new CLMemory[] {clBufferA,clBufferB,clBufferC,clBufferD,actualRowNum, actualRowDen}).
						putArg(system.getM() - (row+1)).putArg(system.getN() - column);
			
			// Blocking writes make sure the data is on the device before the kernel is queued.
			queue.putWriteBuffer(clBufferA, true);
			queue.putWriteBuffer(clBufferB, true);
			queue.putWriteBuffer(actualRowNum, true);	
			queue.putWriteBuffer(actualRowDen, true);
            
			// Only the kernel run and the two blocking reads are timed.
			long nt = System.nanoTime();
			queue.put1DRangeKernel(kernel, 0, globalWorkSize, localWorkSize);
			queue.putReadBuffer(clBufferC, true);
			queue.putReadBuffer(clBufferD, true);
			gpu_time+=System.nanoTime() - nt;
			
			for (int i = 0; i<system.getM() - (row+1); i++) {
                for (int j=0; j<system.getN() - column; j++) {
                	int col = (system.getN() - column);
                	// The index i*col + j matches the row-major fill order above, and the results
                	// are written into the existing BigRational objects.
                	system.data[i + row+1][j + column].setNum(BigInteger.valueOf(clBufferC.getBuffer().get(i*col + j)));
                	system.data[i + row+1][j + column].setDen(BigInteger.valueOf(clBufferD.getBuffer().get(i*col + j)));
                	if (outOfRange(system.data[i + row+1][j + column])) {context.release(); return -1;}
                }
            }
            
            // Buffers are released each step and recreated at the next pivot, whose block is
            // smaller.
            clBufferA.release();
            clBufferB.release();
            clBufferC.release();
            clBufferD.release();
            actualRowDen.release();
            actualRowNum.release();
            
            
            if (verbose) System.out.println("used device memory: "+(clBufferA.getCLSize()+clBufferB.getCLSize()+clBufferC.getCLSize()+clBufferD.getCLSize()+actualRowDen.getCLSize()+actualRowNum.getCLSize())/1000 + "KB");
		}        
		
		context.release();			
	
		// Stores the GPU total in the field read by solve.
		this.nt = gpu_time;
		if (verbose) {
			System.out.println("GPU computation took: " + (gpu_time/1000) + " us");
			System.out.println(log.toString());
		}
		
		return 1;
	}
	
	// start converting matrix to step form using single core
	private void toStepForm() {
		
		StringBuilder log = new StringBuilder("Uprava systemu na stupnovity tvar:\n\n");
		log.append(system.print(system.getM(), system.getN()));
		
		int column = -1;
		boolean flag = false;
		
		for (int row=0; row<system.getM() || flag; row++) {
			column++;	// to prevent multiple ++ when we return to current row after substracting
			if (column > system.getN()-2) return;	// true when operation is called for expanded matrix - stop at next to last column
			if (flag) {
				row--;
				flag = false;
			}
			
			int max = row;
	        for (int i=row+1; i<system.getM(); i++) if (BigRational.abs(system.data[i][column]).compareTo(BigRational.abs(system.data[max][column])) > 0) max = i;
	        
	        BigRational[] temp = system.data[row]; system.data[row] = system.data[max]; system.data[max] = temp;
	        // Same pivot search and zero-column retry as the GPU path.
	        if (BigRational.abs(system.data[row][column]).compareTo(BigRational.ZERO)==0) {flag = true; continue;}
	        
            BigRational alpha = system.data[row][column];
            
            // divide the row by alpha
            for (int i=column; i<system.getN(); i++) {
	            system.data[row][i] = system.data[row][i].divides(alpha);
            }
             
            // subtract multiples of the pivot row from the rows below it
            long time = System.nanoTime();
            // Subtracts alpha times the normalized pivot row from each lower row, zeroing the
            // column; e.g. pivot row [1, 2 | 3] and row [4, 5 | 6] with alpha 4 give [0, -3 | -6].
            for (int i=row+1; i<system.getM(); i++) {
                alpha = system.data[i][column];
                for (int j=column; j<system.getN(); j++) {
                	system.data[i][j] = system.data[i][j].minus(system.data[row][j].times(alpha));                	
                }
            }
            // Only the elimination is timed, not the pivot search or division.
            nt+=System.nanoTime()-time;
            log.append(system.print(system.getM(), system.getN()));           
		}
		
		if (verbose) System.out.println(log.toString());
	}
	
	// set ranks of matrixes and returns if system is solvable
	private boolean setRanks() {
		int zeroRowsA=0, zeroRowsAb=0;
		
		// Scans bottom-up. A row zero from the left through column N-2 counts as zero in A; one
		// zero through N-1 also counts as zero in Ab. E.g. a bottom row [0, 0, 0 | 5] gives rankA
		// = M-1 but rankAb = M, so there is no solution.
		for (int m=system.getM()-1; m>=0; m--) {
			for (int n=0; n<system.getN(); n++) {
				if (BigRational.abs(system.data[m][n]).compareTo(BigRational.ZERO) == 0) {
					if (n == system.getN()-2) zeroRowsA++;
					if (n == system.getN()-1) zeroRowsAb++;
				}
				else break;
			}
			// Stops once a row has a non-zero last coefficient, since every row above it also has
			// a non-zero entry.
			if (BigRational.abs(system.data[m][system.getN()-2]).compareTo(BigRational.ZERO) != 0) break;
		}
		
		rankA = system.getM() - zeroRowsA;
		rankAb = system.getM() - zeroRowsAb;
		
		// Equal ranks mean the system has at least one solution.
		if (rankAb == rankA) return true; else return false;
	}
	
	public ILESSolution solve() {		
		
		if (gpu) {
			// Only the GPU path can fail, when a numerator or denominator exceeds the long limit.
			if (toStepFormGPU() == -1) {	// returns -1 when BigRational is too big
				solution.textSolution = new StringBuilder("Rational number out of range");
				solution.solution = null;
				return solution;
			}
		}
		else toStepForm();
		
		if (setRanks()) {			
			
			// No free columns means a unique solution.
			if (findParameters(rankAb) == 0) {
				solveSquare(rankAb);											
			} else{
				solveRectangular(rankAb);
			}		  
		} else {
			solution.textSolution.append("System nema riesenie.");
			solution.solution = null;
		}
				
		solution.textSolution.append("<br><br>The computation took: <b>"+(nt/1000)+" µs</b><br><br>");		
		
		return solution;
	}
	
	// looking for zero coeficients before diagonal and sets free generators	
	private int findParameters(int m) {		
		
		// find free generators
		parameters = new ArrayList<Integer>();
		int j = 0;
		// j walks the columns while i walks the pivot rows. A zero at data[i][j] means column j
		// has no pivot, so it is recorded as free and the same row is retried at the next column.
		// E.g. rows [1, 2, 0 | a] and [0, 0, 1 | b] give parameters [1].
		for(int i=0; i<m; i++) {
			if (BigRational.abs(system.data[i][j]).compareTo(BigRational.ZERO) == 0) {
				parameters.add(j);
				i--;
			}
			j++;
		}
		// last columns are free generators too
		for (; j<system.getN()-1; j++) {
			parameters.add(j);
		}
		return parameters.size();
	}
	
	// get matrix to identity form
	private void toIdentity(int m) {
		
		// Works from the bottom pivot row up, moving stlpec onto that row's pivot column while
		// skipping free columns, and clears the column in every row above.
		int stlpec = system.getN()-2;		// start at the last coefficient column, skipping the expanded column
		for (int i=m-1; i>0; i--) {					
			for (int k=i; k>0; k--) {
				
				while (parameters.contains(stlpec)) stlpec--;			
				BigRational alpha = system.data[k-1][stlpec];
				
				// Stops before column 0, which is already zero in every pivot row below the first.
				for (int j=system.getN()-1; j>0; j--) {
					system.data[k-1][j] = system.data[k-1][j].minus(alpha.times(system.data[i][j]));
				}
			}				
			// Moves left so the next, higher row finds its own pivot column.
			stlpec--;
			if (verbose) System.out.println(system.print(rankAb, system.getN()));
		}		
	}
	
	// solve square system
	private void solveSquare(int m) {
		
		x = new ArrayList<BigRational>(system.getN());
		
		toIdentity(m);
		
		// After toIdentity, row i reads x_i = right-hand side, so the last column of the first m
		// rows is the solution.
		for (int i=0; i<m; i++) {
			x.add(system.data[i][system.getN()-1]);
			solution.solution.add(system.data[i][system.getN()-1].toEntry());
		}
		
		if (gpu) solution.textSolution.append("The GP/GPU solution with BigRational is: <br>y = "+x.toString());
		else solution.textSolution.append("The solution with BigRational is: y = "+x.toString());
	}
	
	// solve rectangular system
	private void solveRectangular(int m) {
		v = new ArrayList<BigRational>(system.getN());
		p = new ArrayList[parameters.size()];
		
		toIdentity(m);
				
		int i=0;
		// get v
		for (int k=0; k<system.getN()-1; k++) {
			// Pivot rows appear in column order, so each non-free column takes the next row's
			// right-hand side.
			if (parameters.contains(k)) v.add(BigRational.ZERO);
			else {
				v.add(system.data[i][system.getN()-1]);
				solution.solution.add(system.data[i][system.getN()-1].toEntry());
				i++;
			}
		}
		
		int y=0;
		// get p's
		for (i=0; i< parameters.size(); i++){
			p[i] = new ArrayList<BigRational>(system.getN());
			for (int k=0; k<system.getN()-1; k++) {
				if (parameters.contains(k)) {
					if (k == parameters.get(i)) p[i].add(new BigRational(1));
					else p[i].add(BigRational.ZERO);
				}
				
				else {
					p[i].add(system.data[y++][parameters.get(i)].times(new BigRational(-1)));
				}
			}
			solution.parameters.add(p[i].stream().map(BigRational::toEntry).collect(Collectors.toList()));
			// Restarts the pivot-row counter for the next parameter.
			y=0;
		}
		
		if (gpu) solution.textSolution.append("The GP/GPU solution with BigRational is: <br>y = ");
		else solution.textSolution.append("The solution with BigRational is: y = ");
		
		solution.textSolution.append(v.toString());		
		for (int k = 0; k < parameters.size(); k++) {			
			solution.textSolution.append(" +\np"+k+"  "+p[k].toString());
		}
	}
	
	// formats system matrix in human readable form
	public StringBuilder printSystem() {
		StringBuilder matrix = new StringBuilder();
		Formatter formater = new Formatter(matrix);
		
		for (int i=0; i<system.getM(); i++) {
			for (int j=0; j<system.getN(); j++) {
				// " =" separates the right-hand-side column, and each entry is padded to width 5.
				if (j == system.getN()-1) matrix.append(" =");
				formater.format("%5s",system.data[i][j]);
			}
			matrix.append("\n");
		}
		matrix.append("\n");
		return matrix;		
	}

    // limit of numerators and denominators in the long buffers of the kernel
    private static final BigInteger LIMIT = BigInteger.valueOf(8000000000000000000L);

    // true when the numerator or the denominator is over the limit
    private static boolean outOfRange(BigRational r) {
        // The numerator is compared by absolute value and the denominator as it is.
        return r.getNum().abs().compareTo(LIMIT) > 0 || r.getDen().compareTo(LIMIT) > 0;
    }

    /**
     * Smallest multiple of groupSize not below globalSize; e.g. 300 with 256 gives r = 44 and a
     * result of 512.
     */
    private static int roundUp(int groupSize, int globalSize) {
        int r = globalSize % groupSize;
        if (r == 0) {
            return globalSize;
        } else {
            return globalSize + groupSize - r;
        }
    }

    /**
     * Fills every remaining slot with 5, then rewinds to position 0.
     */
    private static void fillBuffer(LongBuffer buffer) {
        while(buffer.remaining() != 0) {
            buffer.put(5);
        }
        buffer.rewind();
    }

}
