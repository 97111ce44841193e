/*
 * Accumulates timing for one pass: the start and end wall-clock times, plus the summed per-item
 * durations and their count, from which the average and efficiency are derived.
 */
package com.mitator.fdt.internal.core.builder;

import java.io.PrintStream;

public class IterableRunnerMetrics {
	long totalStart;
	long totalEnd;
	long runCount;
	long runTime;
	
	public void add(long diff) {
		runTime+=diff;
		runCount++;
	}

	public void start() {
		totalStart = System.currentTimeMillis();
	}
	public void end() {
		totalEnd = System.currentTimeMillis();
	}
	
	public long getTotalTime() {
		return totalEnd-totalStart;
	}
	
	public long getRunCount() {
		return runCount;
	}
	
	public long getRunTime() {
		return runTime;
	}
	
	public double getRunAvg() {
		// With no runs recorded this is 0.0/0, which gives NaN.
		return ((double)runTime)/runCount;
	}
	
	public double getEfficiency() {
		// Example: items summing 900 ms over a 1000 ms pass give 0.9.
		return ((double)getRunTime())/getTotalTime();
	}
	
	public void showDetails(PrintStream out) {
		out.println("IterableRunner Performance...");
		out.println("total: "+getTotalTime()+" ms");
		out.println("count: "+getRunCount());
		out.println("run total: "+getRunTime()+" ms");
		out.println("run avg : "+getRunAvg()+" ms");
		out.println("efficiency: "+getEfficiency());
	}
}
