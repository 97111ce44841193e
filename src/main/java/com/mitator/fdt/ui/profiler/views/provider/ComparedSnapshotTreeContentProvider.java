/*
 * Adds child rows to a table-model tree of compared snapshot results. A data row's index picks a
 * merged sample from the snapshot for the fixed comparison type, and that row's children are the
 * samples stored for the merged sample's type. The header row and elements that are not rows have
 * no children.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.IComparedMemorySnapshot;
import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.statistic.TableModel;
import com.mitator.fdt.core.profiler.model.statistic.TableRow;

public class ComparedSnapshotTreeContentProvider extends
		TreeTableModelContentProvider<MergedNewObjectSample> {

	
	private IComparedMemorySnapshot.Type type;
	private IComparedMemorySnapshot snapshot;

	public ComparedSnapshotTreeContentProvider(
			TableModel<MergedNewObjectSample> tableModel,IComparedMemorySnapshot.Type type) {
		super(tableModel);
		this.type = type;
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof TableRow
				&& parentElement != TableModel.header) {
			// The row index must line up with the order of getMergedSamples(type); for example,
			// row index 2 takes the third merged sample.
			int index = ((TableRow) parentElement).index;
			MergedNewObjectSample sample = snapshot.getMergedSamples(type)[index];
			return snapshot.getSamplesForType(sample.getType(), type);
		} else {
			return null;
		}
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof TableRow && element != TableModel.header) {
			int index = ((TableRow) element).index;
			MergedNewObjectSample mNos = snapshot.getMergedSamples(type)[index];
			String type = mNos.getType();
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
	
	/**
	 * Must run before the tree asks for children, because both child methods read snapshot without
	 * a null check.
	 */
	public void setSnapshot(IComparedMemorySnapshot snapshot) {
		this.snapshot = snapshot;
	}

}
