package com.mitator.fdt.ui.profiler.views.filter;

import com.mitator.fdt.core.profiler.model.IFilterable;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters out the filterables which are flagged as internal actions.
 * 
 */
public class InternalActionsFilter extends ViewerFilter {

	public InternalActionsFilter() {
		super();
	}

	/**
	 * Hides elements whose filter flag has bit 1 set. Every element must be an IFilterable, or the
	 * cast throws.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		IFilterable f = (IFilterable) element;
		int ff = f.getFilterFlag();
		// bit 1: internal actions
		if ((ff & 1) > 0)
			return false;
		return true;
	}

}
