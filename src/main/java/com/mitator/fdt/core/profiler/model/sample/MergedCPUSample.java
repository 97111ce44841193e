/*
 * Accumulates many CPU samples of one method into a single row of statistics. Callers set the
 * identity with setId, feed self durations through addDuration and extra time through
 * addCumulativeTime, and link caller and callee rows. aggregateData then turns these totals into
 * the numbers and display strings the getters return, so those getters hold nothing useful before
 * it runs. Lists and maps are returned as the live fields.
 */
package com.mitator.fdt.core.profiler.model.sample;

import com.mitator.fdt.core.profiler.model.IFilterable;
import com.mitator.fdt.core.profiler.utils.FilterFlag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MergedCPUSample implements IFilterable, ISample {

	private String className, packageName, methodName;
	private String id;
	private long count, realCount;
	private final List<StackFrame[]> stacks = new ArrayList<StackFrame[]>();
	private final List<Integer> durations = new ArrayList<Integer>();
	private String countDesciption;
	private String methodDescription;
	private double countPercentage;
	private String selftimeDescription;
	private long averageSelftime;
	private String cumulativeTimeDescription;
	private String averageCumulativeTimeDescription;
	private String stackMethod;
	private long cumulativeTime;
	private final List<Integer> cumulativeTimes = new ArrayList<Integer>();
	private long selftime;
	private long averageCumulativeTime;
	private String relativeCount;
	private String relativeCumulativeTime;
	private final HashMap<String, MergedCPUSample> callingMethods = new HashMap<String, MergedCPUSample>();
	private final HashMap<String, MergedCPUSample> calledMethods = new HashMap<String, MergedCPUSample>();
	private int filterFlag;

	public MergedCPUSample() {
	}

	/**
	 * Durations are raw sample times that aggregateData sums and divides by 1000; realCount counts
	 * only samples whose stack did not wait.
	 */
	public void addDuration(int duration, boolean waitsInStack) {
		this.durations.add(duration);
		if (!waitsInStack) {
			this.realCount++;
		}
	}

	public void addStack(StackFrame[] stack) {
		this.stacks.add(stack);
	}

	public List<StackFrame[]> getStacks() {
		return this.stacks;
	}

	public List<Integer> getDurations() {
		return this.durations;
	}

	/**
	 * parts must hold at least three entries ordered method, class, package, as
	 * StackframeParser.parse and CPUSample.getParts return them.
	 */
	public void setId(String[] parts, String rawMethod) {
		this.stackMethod = rawMethod;
		this.methodName = parts[0];
		this.className = parts[1];
		this.packageName = parts[2];
	}

	public String getRawMethod() {
		return this.stackMethod;
	}

	public String getId() {
		return this.id;
	}

	@Override
	public String getClassName() {
		return this.className;
	}

	public String getMethodName() {
		return this.methodName;
	}

	public void setCount(long value, long totalInvocations) {
		this.count = value;
	}

	public long getCount() {
		return this.count;
	}

	public void addCumulativeTime(int duration) {
		this.cumulativeTimes.add(duration);
		this.cumulativeTime += duration;
	}

	/**
	 * Both maps are keyed by the other row's raw stack method, so a second row with the same raw
	 * method replaces the first.
	 */
	public void addCallingMethod(MergedCPUSample mcs) {
		this.callingMethods.put(mcs.getStackMethod(), mcs);
	}

	public void addCalledMethod(MergedCPUSample mcs) {
		this.calledMethods.put(mcs.getStackMethod(), mcs);
	}

	/**
	 * Run once, after every duration and cumulative time has been added, because each call adds
	 * selftime into cumulativeTime again.
	 */
	public void aggregateData(long overallCumulativeTime, long totalInvocations) {
		StringBuilder sb = new StringBuilder();
		sb.append(this.className);
		// Joins with a dot only when both names are non-empty, e.g. Sprite and draw give
		// Sprite.draw, while an empty class gives just draw.
		if (sb.length() > 0 && !"".equals(this.methodName)) {
			sb.append(".");
		}
		sb.append(this.methodName);
		this.methodDescription = sb.toString();
		// Bracketed pseudo-methods such as [anonymous] use the non-waiting count; [constructor]
		// keeps the count given to setCount.
		if (this.methodName.startsWith("[") && !this.methodName.contains("constructor")) {
			this.count = this.realCount;
		}
		this.countDesciption = Long.toString(this.count);
		sb = new StringBuilder();
		this.selftime = 0;
		int i = 0;
		for (; i < this.durations.size(); i++) {
			this.selftime += durations.get(i);
		}
		// Integer division truncates: durations 1500 and 700 sum to 2200 and give a self time of
		// 2.
		this.selftime /= 1000;
		sb.append(this.selftime);
		this.selftimeDescription = this.selftime > 0 ? sb.toString() : "";
		if (i == 0) {
			i = 1;
		}
		// A zero count leaves the average at its previous value, zero by default, and avoids
		// dividing by zero.
		if (this.count > 0) {
			this.averageSelftime = this.selftime / this.count;
		}
		this.cumulativeTime += this.selftime;
		sb = new StringBuilder();
		if (cumulativeTime > 0) {
			sb.append(cumulativeTime);
			// Long division happens before conversion, so 250 of 1000 gives 25.0; an
			// overallCumulativeTime of zero throws ArithmeticException here.
			this.relativeCumulativeTime = Double.toString(this.cumulativeTime * 100 / overallCumulativeTime);
			this.cumulativeTimeDescription = sb.toString();
			sb = new StringBuilder();
			// With count 2 and cumulative time 9 the average is 4; a count of 0 or 1 keeps the
			// full cumulative time.
			if (this.count > 1) {
				this.averageCumulativeTime = cumulativeTime / this.count;
			} else {
				this.averageCumulativeTime = cumulativeTime;
			}
			sb.append(averageCumulativeTime);
			this.averageCumulativeTimeDescription = sb.toString();
		} else {
			cumulativeTimeDescription = "";
			averageCumulativeTimeDescription = "";
		}
		this.relativeCount = this.countPercentage > 0 ? Double.toString(this.countPercentage) : "";
		// Package and class are concatenated without a separator for the lookup; a zero flag falls
		// back to the method name, and an empty method name forces flag 2.
		this.filterFlag = FilterFlag.getFlag(packageName + className);
		if (filterFlag == 0) {
			filterFlag = FilterFlag.getFlag(methodName);
			if (methodName.length() == 0) {
				filterFlag = 2;
			}
		}
	}

	public String getMethodDescription() {
		return this.methodDescription;
	}

	public String getCountDescription() {
		return this.countDesciption;
	}

	@Override
	public String getPackageName() {
		return this.packageName;
	}

	public String getSelftimeDescription() {
		return this.selftimeDescription;
	}

	public long getAverageSelftime() {
		return this.averageSelftime;
	}

	public String getCumulativeTimeDescription() {
		return this.cumulativeTimeDescription;
	}

	public String getAverageCumulativeTimeDescription() {
		return this.averageCumulativeTimeDescription;
	}

	public String getStackMethod() {
		return this.stackMethod;
	}

	public long getCumulativeTime() {
		return this.cumulativeTime;
	}

	public long getAverageCumulativeTime() {
		return this.averageCumulativeTime;
	}

	public long getSelftime() {
		return this.selftime;
	}

	public String getRelativeCount() {
		return this.relativeCount;
	}

	public String getRelativeCumulativeTime() {
		return this.relativeCumulativeTime;
	}

	public HashMap<String, MergedCPUSample> getMethodCallers() {
		return this.callingMethods;
	}

	public HashMap<String, MergedCPUSample> getMethodCallees() {
		return this.calledMethods;
	}

	@Override
	public int getFilterFlag() {
		return filterFlag;
	}

}
