/*
 * Provides one shared profiler filter whose match test picks samples whose package name begins
 * with the profiler agent's package prefix.
 */
package com.mitator.fdt.ui.profiler.views.filter;

import com.mitator.fdt.core.profiler.model.sample.ISample;
import com.mitator.fdt.core.profiler.model.statistic.IProfilerFilter;

/**
 * Filters all agent classes out.
 *
 */
public class AgentClassesFilter<E extends ISample> implements
		IProfilerFilter<E> {

	@Override
	public boolean match(E element) {
		// This is a prefix test, so subpackages of the agent package also match.
		return element.getPackageName().startsWith(
				"com.mitator.fdt.core.profiler.agent");
	}

	@SuppressWarnings("unchecked")
	private static final IProfilerFilter<ISample> INSTANCE = new AgentClassesFilter<ISample>();

	public static <E> IProfilerFilter<E> getInstance() {
		return (IProfilerFilter<E>) INSTANCE;
	}

}
