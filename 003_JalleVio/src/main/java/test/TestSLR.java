/*
 * Benchmarks JalleVioImpl on random square systems of sizes 10 to 149. For each size it runs the
 * CPU solve, the GPU solve (only below size 25) and the GPU real solve. It parses each elapsed
 * time from the result text and writes full output, a comma table and a column list to three
 * files.
 */
package test;

import JalleVio.JalleVioImpl;
import JalleVio.Matrix;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Random;

public class TestSLR {

	private static int[][] matica = {{-2,0,2},{4,0,-1},{0,6,-1}};
	private static int[] vektor = new int[3];
	
	public static boolean gpu = false;
	
	public static void main(String[] args) throws Exception {
		int cpuTime, gpuTime, gpuRealTime;
		int size = 150;
		JalleVioImpl lss = new JalleVioImpl();
		
		Matrix mat;
		PrintWriter out = new PrintWriter(new FileWriter("test_results.txt"));
		PrintWriter stat = new PrintWriter(new FileWriter("table_results.txt"));
		PrintWriter exc = new PrintWriter(new FileWriter("exc_results.txt"));
		// Three blocks of size-10 entries: sizes, CPU times, then GPU real times; with size 150
		// that is 420 ints, and size i lands at i-10, i+130 and i+270.
		int[] excel = new int[3*(size-10)]; // staticka pomocna tabulka ak pozname rozsah; citatelnejsie pre MS Excel
		try {

		// 10..size-1: i x i matice
		for (int i = 10; i < size; i++) {
			String result;
			int[][] M = generate(i, i);
			int[] V = generateVector(i);
			mat = new Matrix(M,V);
			out.println("Matrix:\n"+mat.getM()+" x "+mat.getN());

			// Solve CPU
			result = lss.solve(M, V).toString().replaceAll("<br>", "\n").replaceAll("<b>", "").replaceAll("</b>", "");
			out.println(result);
			
			// Reads from six characters past "took:" to one before "µ", so "took: 123 µs" gives
			// 123; a missing marker or non-digit text throws and ends the run.
			cpuTime = Integer.valueOf(result.substring(result.indexOf("took:")+6, result.indexOf("µ")-1));
			
			// Solve GPU
			if (i < 25) {
				result = lss.solveGPU(M, V).toString().replaceAll("<br>", "\n").replaceAll("<b>", "").replaceAll("</b>", ""); 
				out.println(result);
				// A result mentioning range carries no timing, so 0 is recorded instead.
				if (result.contains("range")) {
					gpuTime = 0;
				}
				else {
					gpuTime = Integer.valueOf(result.substring(result.indexOf("took:")+6, result.indexOf("µ")-1));
				}
			}
			else 
				gpuTime = 0; // Nepise hodnotu GPU do statistiky pri posune (odstran 25 aby zobrazil prazdne polia v pre GPU (kod vyse))
			
			// Solve GPU real
			result = lss.solveGPUReal(M, V).toString().replaceAll("<br>", "\n").replaceAll("<b>", "").replaceAll("</b>", "");
			out.println(result);
			
			gpuRealTime = Integer.valueOf(result.substring(result.indexOf("took:")+6, result.indexOf("µ")-1));
			
			new Results(i,cpuTime,gpuTime,gpuRealTime);
			stat.println(i+",     "+cpuTime+",     "+gpuTime+",     "+gpuRealTime);
			excel[i-10] = i;
			excel[i-10+(size-10)] = cpuTime;
			excel[i-10+(size-10)*2] = gpuRealTime;
			System.out.println(i);
		}
		
		// Runs only after every size succeeds, one value per line, block after block.
		for (int i = 0; i < excel.length; i++) exc.println(excel[i]);
		
		} finally {
		// Closing in finally flushes rows already written even when a solve or parse throws.
		stat.close();
		out.close();
		exc.close();
		}
	}
	
	private static int[][] generate(int x, int y){
		int[][] ret = new int[x][y];
		Random rn = new Random();
		for (int i = 0; i < x; i++) {
			for (int j = 0; j < y; j++) {
				// Matrix entries are 0 or 1; vector entries below are 0 to 4.
				ret[i][j] = rn.nextInt(2);
			}
		}
		return ret;
	}
	
	private static int[] generateVector(int x){
		int[] ret = new int[x];
		Random rn = new Random();
		for (int i = 0; i < x; i++) {
			ret[i] = rn.nextInt(5);
		}
		return ret;
	}
}
