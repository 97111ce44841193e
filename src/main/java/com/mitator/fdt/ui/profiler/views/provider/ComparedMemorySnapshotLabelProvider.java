/*
 * Fills table columns for compared snapshot rows; a merged sample gets full data and any other
 * sample gets only its description and size.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class ComparedMemorySnapshotLabelProvider extends ProfilerLabelProvider
		implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Columns: 0 class name or description, 1 package, 2 current count, 3 relative count, 5
		// size, 6 relative size. Column 4 has no case, so like the merged-only columns for a plain
		// sample it yields an empty string.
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
			if(element instanceof MergedNewObjectSample){
				return Integer.toString(((MergedNewObjectSample) element).getRelativeCount());
			}
			break;
		case 5:
			// Size is the one value shown for both kinds of row.
			return Integer.toString(((NewObjectSample) element).getSize());
		case 6:
			if(element instanceof MergedNewObjectSample){
				return Integer.toString(((MergedNewObjectSample) element).getRelativeSize());
			}
			break;
		default:
			break;
		}
		return "";
	}

}
