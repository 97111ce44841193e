/*
 * Builds per-method CPU statistics from raw samples and per-class invocation counts. Callers feed
 * it through mergeSamples and addInvocations, may subtract an earlier snapshot's counts with
 * subtractRawData, and then call build. build attaches invocation counts, adds entries for methods
 * that were counted but not sampled or were only seen on stacks, spreads sample time over caller
 * frames, and links calling and called methods. getMergedSamples returns null until build has run.
 */
package com.mitator.fdt.internal.core.profiler.model;

import com.mitator.fdt.core.profiler.model.IPerformanceSnapshot;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.sample.CPUSample;
import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;
import com.mitator.fdt.core.profiler.model.sample.StackFrame;
import com.mitator.fdt.core.profiler.model.sample.StackframeParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class PerformanceSnapshot extends Snapshot implements IPerformanceSnapshot {

	/**
	 * One merged sample per raw method string, filled by mergeSamples.
	 */
	private final ConcurrentHashMap<String, MergedCPUSample> mergedSamplesMap = new ConcurrentHashMap<String, MergedCPUSample>();

	/**
	 * For each class, invocation counts aligned by index with the method names in
	 * classToMethodsMap.
	 */
	private final Map<String, List<Long>> classToInvocationsMap;

	private final Map<String, List<String>> classToMethodsMap = new HashMap<String, List<String>>();

	private List<MergedCPUSample> mergedSamples;

	private long totalInvocations;

	public PerformanceSnapshot(int id, IProfilingSessionModel model, int modelId) {
		super(id, model, modelId);
		classToInvocationsMap = new HashMap<String, List<Long>>();
	}

	/**
	 * A sample whose method already has an entry is flagged as a stacked call when the previous
	 * sample's stack contains that method. The first sample of a method is never flagged.
	 */
	public void mergeSamples(List<CPUSample> cpuSamples) {
		StackFrame[] lastStack = new StackFrame[0];
		boolean stackedCall = false;
		for (int i = 0; i < cpuSamples.size(); i++) {
			CPUSample s = cpuSamples.get(i);

			String method = s.getRawMethod();

			if (!mergedSamplesMap.containsKey(method)) {
				MergedCPUSample sample = new MergedCPUSample();
				mergedSamplesMap.put(method, sample);
				sample.setId(s.getParts(), s.getRawMethod());
				sample.addDuration(s.getDuration(), false);
				sample.addStack(s.getStack());
			} else {
				if (stackContainsMethod(lastStack, method)) {
					stackedCall = true;
				}
				MergedCPUSample mcs = mergedSamplesMap.get(method);
				mcs.addDuration(s.getDuration(), stackedCall);
				mcs.addStack(s.getStack());

				// Reset so that the flag applies to this sample only.
				stackedCall = false;
			}

			lastStack = s.getStack();
		}
	}

	private boolean stackContainsMethod(StackFrame[] stack, String method) {
		for (StackFrame sf : stack) {
			if (method.equals(sf.rawMethod)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The lists are stored as given, and build later removes matched entries from them.
	 */
	public void addInvocations(String clazz, List<String> methods, List<Long> invocations) {
		classToMethodsMap.put(clazz, methods);
		classToInvocationsMap.put(clazz, invocations);
	}

	public void build() {
		// Runs first so that every setCount call below divides by the same total.
		getTotalInvocations();

		for (MergedCPUSample mcs : mergedSamplesMap.values()) {
			// Keys given to addInvocations must have the "package::Class" form to match here.
			String qualifiedClassName = mcs.getPackageName() + "::" + mcs.getClassName();
			String methodName = mcs.getMethodName();
			if (classToMethodsMap.containsKey(qualifiedClassName)) {

				List<String> methods = classToMethodsMap.get(qualifiedClassName);
				List<Long> invocations = classToInvocationsMap.get(qualifiedClassName);

				int idx = methods.indexOf(methodName);
				if (idx > -1) {
					Long value = invocations.get(idx);
					mcs.setCount(value, totalInvocations);
					// Removing the pair from both lists keeps them aligned and leaves only
					// unsampled methods for createNotSampledCPUSamples: methods [a,b] with counts
					// [4,9], once a is sampled, become [b] with [9].
					methods.remove(idx);
					invocations.remove(idx);
				}
			}
		}

		mergedSamples = new ArrayList<MergedCPUSample>();
		mergedSamples.addAll(mergedSamplesMap.values());

		Map<String, MergedCPUSample> cpuMap = new HashMap<String, MergedCPUSample>();
		for (MergedCPUSample mcs : mergedSamples) {
			cpuMap.put(mcs.getStackMethod(), mcs);
		}

		createNotSampledCPUSamples(cpuMap);

		for (MergedCPUSample mcs : mergedSamples) {
			cpuMap.put(mcs.getStackMethod(), mcs);
		}

		// Runs after createNotSampledCPUSamples so those entries can also receive caller time;
		// entries it creates for stack-only methods are appended to mergedSamples.
		long overallCumulativeTime = setCumulativeTime(cpuMap);
		addCalledAndCallingMethods(cpuMap);

		for (MergedCPUSample mcs : mergedSamples) {
			// The overall time is divided by 1000, matching the per-frame cumulative times, which
			// are also divided by 1000.
			mcs.aggregateData(overallCumulativeTime / 1000, totalInvocations);
		}
	}

	private void addCalledAndCallingMethods(Map<String, MergedCPUSample> cpuMap) {
		for (MergedCPUSample mcs : mergedSamples) {
			if (mcs.getStacks().size() > 0) {
				for (StackFrame[] sfList : mcs.getStacks()) {
					int size = sfList.length;
					for (int i = 0; i < size; i++) {
						StackFrame sf = sfList[i];
						String calling = "";
						String called = "";
						// Frame i+1 is recorded as the caller of frame i and frame i-1 as its
						// callee, so stacks are read innermost first; links are made only when
						// both methods have entries.
						if (i < size - 1) {
							calling = sfList[i + 1].rawMethod;
							if (cpuMap.containsKey(calling) && cpuMap.containsKey(sf.rawMethod)) {
								cpuMap.get(sf.rawMethod).addCallingMethod(cpuMap.get(calling));
							}
						}
						if (i > 0) {
							called = sfList[i - 1].rawMethod;
							if (cpuMap.containsKey(called) && cpuMap.containsKey(sf.rawMethod)) {
								cpuMap.get(sf.rawMethod).addCalledMethod(cpuMap.get(called));
							}
						}
					}
				}
			}
		}
	}

	private long setCumulativeTime(Map<String, MergedCPUSample> cpuMap) {
		long overallCumulativeTime = 0;

		List<MergedCPUSample> missingSamples = new ArrayList<MergedCPUSample>();

		for (MergedCPUSample mcs : mergedSamples) {
			String stackMethod = mcs.getStackMethod();
			int i = 0;
			for (StackFrame[] sfList : mcs.getStacks()) {
				// Durations are aligned by index with the stacks.
				int duration = mcs.getDurations().get(i);
				i++;
				if (duration > 0) {
					overallCumulativeTime += duration;
					for (StackFrame sf : sfList) {
						// Every frame other than the sampled method gets the duration divided by
						// 1000 with integer division: 2500 adds 2, and 999 adds 0.
						if (!Objects.equals(stackMethod, sf.rawMethod)) {
							if (cpuMap.containsKey(sf.rawMethod)) {
								cpuMap.get(sf.rawMethod).addCumulativeTime(duration / 1000);
							} else {
								// A frame method with no entry gets a new one counted as one
								// invocation; it is put into cpuMap so that later frames add to
								// it.
								MergedCPUSample missing = new MergedCPUSample();
								missing.setId(sf.getNameParts(), sf.rawMethod);
								missing.setCount(1, totalInvocations);
								missing.addCumulativeTime(duration / 1000);

								cpuMap.put(sf.rawMethod, missing);
								missingSamples.add(missing);
							}
						}
					}

				}
			}
		}

		// Appended after the loop so that mergedSamples is not changed while it is being iterated.
		mergedSamples.addAll(missingSamples);

		return overallCumulativeTime;

	}

	/**
	 * Creates entries for methods that have invocation counts but no CPU sample, keyed as the
	 * class key plus "/" plus the method name.
	 */
	private void createNotSampledCPUSamples(Map<String, MergedCPUSample> cpuMap) {
		for (String key : classToMethodsMap.keySet()) {

			List<String> methodList = classToMethodsMap.get(key);
			List<Long> invocationList = classToInvocationsMap.get(key);

			for (int j = 0; j < methodList.size(); j++) {
				String method = methodList.get(j);
				Long invocations = invocationList.get(j);

				if (!cpuMap.containsKey(key + "/" + method)) {
					MergedCPUSample mcs = new MergedCPUSample();
					mcs.setId(StackframeParser.parse(key + "/" + method), method);
					mcs.setCount(invocations, totalInvocations);
					mergedSamples.add(mcs);

					cpuMap.put(key + "/" + method, mcs);
				}
			}

		}

	}

	private void getTotalInvocations() {
		for (List<Long> invocations : classToInvocationsMap.values()) {
			for (Long count : invocations) {
				totalInvocations += count;
			}
		}
	}

	public List<MergedCPUSample> getMergedSamples() {
		return mergedSamples;
	}

	/**
	 * Subtracts another snapshot's counts index by index, so both snapshots must list each class's
	 * methods in the same order, and this snapshot must hold every class of cleared. A class whose
	 * results are all zero is dropped: [5,3] minus [5,3] removes it, while [5,3] minus [2,3]
	 * leaves [3,0].
	 */
	public void subtractRawData(PerformanceSnapshot cleared) {
		for (String clazz : cleared.classToMethodsMap.keySet()) {
			List<String> clearedMethodList = cleared.classToMethodsMap.get(clazz);
			List<Long> clearedInvocationList = cleared.classToInvocationsMap.get(clazz);

			List<Long> invocationList = classToInvocationsMap.get(clazz);
			// A class with an empty cleared list is never dropped.
			boolean allZero = clearedMethodList.size() > 0;

			for (int j = 0; j < clearedMethodList.size(); j++) {
				Long clearedInvocations = clearedInvocationList.get(j);
				Long invocations = invocationList.get(j);

				invocations = invocations - clearedInvocations;
				invocationList.set(j, invocations);
				
				if (invocations != 0) {
					allZero = false;
				}
			}
			if (allZero) {
				classToMethodsMap.remove(clazz);
				classToInvocationsMap.remove(clazz);
			}

		}
	}

}
