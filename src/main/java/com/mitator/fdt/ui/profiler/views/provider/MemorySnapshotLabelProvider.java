/*
 * Fills table columns for a memory snapshot view; merged samples get full data and other samples
 * get only a description and size. The snapshot kept from the constructor supplies the total
 * memory for the relative size.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.IMemorySnapshot;
import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class MemorySnapshotLabelProvider extends ProfilerLabelProvider
		implements ITableLabelProvider {

	private final IMemorySnapshot snapshot;

	public MemorySnapshotLabelProvider(IMemorySnapshot snapshot) {
		super();
		this.snapshot = snapshot;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0:
			if(element instanceof MergedNewObjectSample){
				return ((NewObjectSample) element).getClassName();
			}else{
				return ((NewObjectSample) element).getDescription();
			}
		case 1:
			if(element instanceof MergedNewObjectSample){
				return ((NewObjectSample) element).getPackageName();
			}
			break;
		case 2:
			if(element instanceof MergedNewObjectSample){
				return Integer.toString(((MergedNewObjectSample) element).getCurrentCount());
			}
			break;
		case 3:
			// Size is shown for both kinds of row.
			return Integer.toString(((NewObjectSample) element).getSize());
		case 4:
			if(element instanceof MergedNewObjectSample){
				// Relative size comes from calculateRelativeSize against the snapshot's total
				// memory and is printed with Float.toString.
				return Float.toString(((MergedNewObjectSample)element).calculateRelativeSize(snapshot.getTotalMemory()));
			}
			break;
		default:
			// Any column past 4, and the merged-only columns for a plain sample, give an empty
			// string.
			break;
		}
		return "";
	}
}
