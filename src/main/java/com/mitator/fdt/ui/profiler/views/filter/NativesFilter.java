package com.mitator.fdt.ui.profiler.views.filter;

import com.mitator.fdt.core.profiler.model.IFilterable;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters out the filterables which are flagged as natives.
 * 
 */
public class NativesFilter extends ViewerFilter {

	public NativesFilter() {
		super();
	}

	/**
	 * Hides elements with bit 4 set, matching the natives switch in FilterHandler; other bits are
	 * ignored.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		IFilterable f = (IFilterable) element;
		int ff = f.getFilterFlag();
		// bit 4: natives
		if ((ff & 4) > 0)
			return false;
		return true;
	}

}
