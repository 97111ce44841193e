/*
 * Labels a tree whose rows are TableRow entries, which the table-model superclass handles, and
 * whose children are plain object samples.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;
import com.mitator.fdt.core.profiler.model.statistic.TableModel;
import com.mitator.fdt.core.profiler.model.statistic.TableRow;

public class ComparedSnapshotTreeLabelProvider extends
		TreeTableModelLabelProvider<MergedNewObjectSample> {

	public ComparedSnapshotTreeLabelProvider(
			TableModel<MergedNewObjectSample> tableModel) {
		super(tableModel);
	}

	public String getColumnText(Object element, int columnIndex) {
		if(element instanceof TableRow) {
			return super.getColumnText(element, columnIndex);
		}else{
			// Child samples fill only column 0, with their description, and column 5, with their
			// size; every other column is empty.
			switch(columnIndex){
			case 0:
				return ((NewObjectSample) element).getDescription();
			case 5:
				return Integer.toString(((NewObjectSample) element).getSize());
			default:
				return "";
			}
		}
		
	}

}
