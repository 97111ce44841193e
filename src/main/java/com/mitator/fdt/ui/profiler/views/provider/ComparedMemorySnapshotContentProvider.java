/*
 * Builds a two-level tree from a compared memory snapshot for one fixed comparison type. The top
 * level holds the snapshot's merged samples, and each merged sample expands into the samples
 * stored for its type string. The viewer's input is ignored; the snapshot given to the constructor
 * is used instead.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.IComparedMemorySnapshot;
import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ComparedMemorySnapshotContentProvider implements
		ITreeContentProvider {

	private final IComparedMemorySnapshot.Type type;
	private final IComparedMemorySnapshot snapshot;

	public ComparedMemorySnapshotContentProvider(IComparedMemorySnapshot.Type type,
			IComparedMemorySnapshot snapshot) {
		this.type = type;
		this.snapshot = snapshot;
	}

	public Object[] getElements(Object inputElement) {
		return snapshot.getMergedSamples(type);
	}

	public Object[] getChildren(Object parentElement) {
		return snapshot.getSamplesForType(((MergedNewObjectSample) parentElement).getType(), type);
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		if(element instanceof MergedNewObjectSample){
			MergedNewObjectSample mNos = ((MergedNewObjectSample) element);
			// This local variable shadows the field, so the comparison type is reached as
			// this.type below.
			String type = mNos.getType();
			// A null array and an empty array both mean no expander, and any element that is not a
			// merged sample is a leaf.
			if(snapshot.getSamplesForType(type, this.type)!=null){
				int size = snapshot.getSamplesForType(type, this.type).length;
				if(size > 0){
					return true;
				}else{
					return false;
				}
				
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
