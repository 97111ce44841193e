/*
 * Lists the callees or callers of a MergedCPUSample input as the values of the sample's callee or
 * caller map, chosen by the Type fixed at construction.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CallMethodContentProvider implements IStructuredContentProvider {

	private final Type type;

	public CallMethodContentProvider(Type type) {
		// Rejects null here, because getElements switches on type and a null enum in a switch
		// throws.
		if (type == null)
			throw new IllegalArgumentException();
		this.type = type;
	}

	public Object[] getElements(Object inputElement) {
		MergedCPUSample mcs = (MergedCPUSample) inputElement;
		switch (type) {
		case CALLEES:
			return mcs.getMethodCallees().values().toArray();
		case CALLERS:
			return mcs.getMethodCallers().values().toArray();
		}
		return null;
	}

	public enum Type {
		CALLEES, CALLERS
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
