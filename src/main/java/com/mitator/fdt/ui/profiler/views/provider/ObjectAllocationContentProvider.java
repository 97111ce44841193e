/*
 * Feeds a table with the allocation stack of one object sample: the viewer input must be a
 * NewObjectSample, and its stack array becomes the rows.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ObjectAllocationContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		NewObjectSample nos = (NewObjectSample)inputElement;
		return nos.getStack();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
