/*
 * Read and control view of one profiling session. It reports which profiling kinds are enabled,
 * the process, SWF name and state, the snapshots taken so far by kind, the memory and peak series,
 * the update interval and its multiplier, the package filters and the project model. Listeners for
 * state changes, live memory and SWF metadata are added and removed in pairs. suspend and resume
 * drive the session, and a filter flag can be set and read back.
 */
package com.mitator.fdt.core.profiler.model;

import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.profiler.launch.IFDTProfileProcess;
import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.utils.DoubleList;

import java.util.Date;
import java.util.List;

public interface IProfilingSessionModel {

	void addLiveMemoryListener(ILiveMemoryListener liveMemoryObserver);

	boolean isMemoryProfilingEnabled();

	boolean isPerformanceProfilingEnabled();

	List<MergedNewObjectSample> getMergedSamples();

	Date getInitDate();

	IFDTProfileProcess getProcess();

	String getSwfFilename();

	ProfilingSessionStates getState();

	List<IMemorySnapshot> getMemorySnapshots();

	List<IPerformanceSnapshot> getPerformanceSnapshots();

	List<IComparedMemorySnapshot> getComparedMemorySnapshots();

	void addProfileStateChangeListener(IProfileStateListener observer);

	void removeProfileStateChangeListener(IProfileStateListener observer);

	DoubleList getMemorySeries();

	DoubleList getPeakSeries();

	void removeLiveMemoryListener(ILiveMemoryListener liveMemoryObserver);

	void addSwfMetadataListener(ISwfMetadataListener swfMetadataObserver);

	void removeSwfMetadataListener(ISwfMetadataListener swfMetadataObserver);

	int getUpdateInterval();

	long getCurrentMemory();

	void setFilterFlag(int filterFlag);

	int getFilterFlag();

	void resume();

	void suspend();

	String[] getIncludedPackagesForFilter();

	String[] getExcludedPackagesForFilter();

	ProjectModel getProjectModel();

	int getUpdateIntervalMultiplier();

	List<ISnapshot> getSnapshots();

}
