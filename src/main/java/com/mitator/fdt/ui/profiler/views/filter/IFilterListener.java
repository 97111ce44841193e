package com.mitator.fdt.ui.profiler.views.filter;

import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.sample.ISample;
import com.mitator.fdt.core.profiler.model.statistic.IProfilerFilter;

import java.util.List;

/**
 * Listener used by FilterHandler to update the view and get notified when
 * various filters change.
 * 
 */
public interface IFilterListener<E extends ISample> {

	/**
	 * Called with the complete filter list each time a filter switch changes; it replaces earlier
	 * filters, not adds to them.
	 */
	void refresh(List<IProfilerFilter<E>> filters);

	/**
	 * May return null; package filters are then left out.
	 */
	IProfilingSessionModel getModel();

}
