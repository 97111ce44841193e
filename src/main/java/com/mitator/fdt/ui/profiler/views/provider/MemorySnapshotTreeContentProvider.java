/*
 * Supplies the children of a memory snapshot tree: each non-header table row expands into the
 * individual samples of its merged type, looked up in the snapshot given by setSnapshot. A row
 * maps to its merged sample by indexing the snapshot's merged-sample array with the row index, so
 * the table model and the snapshot must list merged samples in the same order.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.IMemorySnapshot;
import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.statistic.TableModel;
import com.mitator.fdt.core.profiler.model.statistic.TableRow;

public class MemorySnapshotTreeContentProvider extends TreeTableModelContentProvider<MergedNewObjectSample>
{

	/**
	 * Must be set before the viewer asks for children or tests for them.
	 */
	private IMemorySnapshot snapshot;

	public MemorySnapshotTreeContentProvider(TableModel<MergedNewObjectSample> tableModel)
	{
		super(tableModel);
	}

	public Object[] getChildren(Object parentElement)
	{
		if(parentElement instanceof TableRow && parentElement!=TableModel.header)
		{
			MergedNewObjectSample mnos = snapshot.getMergedSamples()[((TableRow)parentElement).index];
			return (snapshot.getSamplesForType(mnos.getType())).toArray();
		}
		return null;
	}

	public Object getParent(Object element)
	{
		return null;
	}

	public boolean hasChildren(Object element)
	{
		if(element instanceof TableRow && element!=TableModel.header)
		{
			MergedNewObjectSample mNos = snapshot.getMergedSamples()[((TableRow)element).index];
			// get all samples for the type of mNos
			String type = mNos.getType();
			if(snapshot.getSamplesForType(type)!=null){
				int size = snapshot.getSamplesForType(type).size();
				if(size>0)
					return true;
			}
		}
		return false;
	}

	public void setSnapshot(IMemorySnapshot snapshot)
	{
		this.snapshot = snapshot;
	}

}
