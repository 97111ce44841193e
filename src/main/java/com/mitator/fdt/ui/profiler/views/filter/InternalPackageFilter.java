package com.mitator.fdt.ui.profiler.views.filter;

import com.mitator.fdt.core.profiler.model.IFilterable;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters out the filterables which are flagged as belonging to internal
 * packages.
 * 
 */
public class InternalPackageFilter extends ViewerFilter {

	public InternalPackageFilter() {
		super();
	}

	/**
	 * Hides elements with bit 2 set, the same bit FilterHandler uses for its internal packages
	 * switch; other bits are ignored.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		IFilterable f = (IFilterable) element;
		int ff = f.getFilterFlag();
		// bit 2: internal packages
		if ((ff & 2) > 0)
			return false;
		return true;
	}
}
