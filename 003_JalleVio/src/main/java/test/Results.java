/*
 * Holds one measurement row of a size and three timings, and formats it as a single text line. The
 * units of the timings are not fixed by this class.
 */
package test;

public class Results {
	
	private int size;
	private long cpu_time;
	private long gpu_time;
	private long gpu_real_time;
	
	public Results(int size, long cpu_time, long gpu_time, long gpu_real_time) {
		this.size = size;
		this.cpu_time = cpu_time;
		this.gpu_time = gpu_time;
		this.gpu_real_time = gpu_real_time;
	}
	
	/**
	 * Fields are joined with five spaces in the order size, cpu, gpu, gpu real; for example 100,
	 * 5, 3 and 4 give "100     5     3     4".
	 */
	public String print() {
		return this.size+"     "+this.cpu_time+"     "+this.gpu_time+"     "+this.gpu_real_time;
	}
	
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public long getCpu_time() {
		return cpu_time;
	}
	public void setCpu_time(long cpu_time) {
		this.cpu_time = cpu_time;
	}
	public long getGpu_time() {
		return gpu_time;
	}
	public void setGpu_time(long gpu_time) {
		this.gpu_time = gpu_time;
	}
	public long getGpu_real_time() {
		return gpu_real_time;
	}
	public void setGpu_real_time(long gpu_real_time) {
		this.gpu_real_time = gpu_real_time;
	}

}
