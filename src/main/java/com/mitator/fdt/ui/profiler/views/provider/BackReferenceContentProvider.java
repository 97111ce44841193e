/*
 * Supplies a tree for a Referencee input: the single root is the input's object sample, and each
 * node expands into the sorted referencees of its sample. Expansion stops at any referencee whose
 * sample id equals rootId, which setRootId must set before the viewer expands the tree.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.Referencee;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class BackReferenceContentProvider implements ITreeContentProvider {

	private int rootId;

	public Object[] getElements(Object inputElement) {
		return new Object[] { ((Referencee) inputElement).getNos() };
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof NewObjectSample) {
			return ((NewObjectSample) parentElement).getSortedReferencees();
		}
		NewObjectSample nos = ((Referencee) parentElement).getNos();
		// Returning null here ends the branch at the root object; hasChildren answers false for
		// the same case, so no expander shows.
		if (nos.getId() == rootId)
			return null;
		return nos.getSortedReferencees();
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof NewObjectSample) {
			if (((NewObjectSample) element).getSortedReferencees().length > 0)
				return true;
			return false;
		}
		NewObjectSample nos = ((Referencee) element).getNos();
		if (nos.getId() == rootId)
			return false;
		if (nos.getSortedReferencees().length > 0)
			return true;
		return false;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void setRootId(int id) {
		rootId = id;
	}

}
