/*
 * Builds the profiler monitor tree: the viewer input is a list of profiling sessions, which form
 * the top level, and each session expands into its snapshots. Memory snapshots come first, then
 * performance snapshots, then compared memory snapshots, each kept in the order its session lists
 * it. Snapshots themselves have no children, and no parent is reported.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.IComparedMemorySnapshot;
import com.mitator.fdt.core.profiler.model.IMemorySnapshot;
import com.mitator.fdt.core.profiler.model.IPerformanceSnapshot;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.ISnapshot;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ProfileMonitorContentProvider implements ITreeContentProvider
{

	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}

	/** 
	 * returns all elements of the model / all sessions
	 */
	public Object[] getElements(Object inputElement)
	{
		// The input must be a List of sessions; any other type fails the cast.
		@SuppressWarnings("unchecked")
		List<IProfilingSessionModel> sessions = (List<IProfilingSessionModel>)inputElement;
		return sessions.toArray();
	}

	/**
	 * returns all snapshots of a session / session as parent
	 */
	public Object[] getChildren(Object parentElement)
	{
		// Any element that is not a session yields this empty list, which makes snapshots leaves.
		List<ISnapshot> children = new ArrayList<ISnapshot>();
		if (parentElement instanceof IProfilingSessionModel)
		{
			IProfilingSessionModel model = (IProfilingSessionModel)parentElement;
			List<IMemorySnapshot> memorySnapshots = model.getMemorySnapshots();
			for (IMemorySnapshot snapshot : memorySnapshots)
			{
				children.add(snapshot);
			}
			List<IPerformanceSnapshot> performanceSnapshots = model.getPerformanceSnapshots();
			for (IPerformanceSnapshot snapshot : performanceSnapshots)
			{
				children.add(snapshot);
			}
			List<IComparedMemorySnapshot> comparedMemorySnapshots = model.getComparedMemorySnapshots();
			for (IComparedMemorySnapshot snapshot : comparedMemorySnapshots)
			{
				children.add(snapshot);
			}
		}
		return children.toArray();
	}

	public Object getParent(Object element)
	{
		return null;
	}

	public boolean hasChildren(Object element)
	{
		// Builds the full child list on each call just to test its length.
		if (getChildren(element).length > 0)
		{
			return true;
		}
		return false;
	}
	
}
