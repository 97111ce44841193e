/*
 * Process-wide registry of profiling sessions, built on SessionModelList, that links launches to
 * the listeners that show them. addNewProfileProcessToLaunch creates a process and stores its
 * session model, tells every listener about it, starts socket communication, and only then adds
 * the process to the launch. Snapshot and data commands act on the active session, which is the
 * first one not yet terminated, and do nothing when there is none. Snapshot lookups take a string
 * id that IdStruct splits into a model id and a snapshot id.
 */
package com.mitator.fdt.core.profiler.model;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.ILaunchExtendedErrorHandler;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.profiler.ProfilerConfiguration;
import com.mitator.fdt.core.profiler.launch.FDTProfileProcess;
import com.mitator.fdt.internal.core.profiler.model.IdStruct;
import com.mitator.fdt.internal.core.profiler.model.ProfilingSessionModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;

public class ModelRegistry extends SessionModelList {



	/**
	 * Listeners in registration order. The contains check keeps each listener in the list at most
	 * once.
	 */
	private List<IProfilingSessionModelListener> profilingSessionModelConsumers =
		new ArrayList<IProfilingSessionModelListener>();

	private static ModelRegistry instance;

	private ModelRegistry() {
	}

	/**
	 * Creates the single instance lazily on first call.
	 */
	public static ModelRegistry getInstance() {
		if (instance == null) {
			instance = new ModelRegistry();
		}
		return instance;
	}

	public void addProfilingSessionModelListener(IProfilingSessionModelListener listener) {
		if (!profilingSessionModelConsumers.contains(listener)) {
			profilingSessionModelConsumers.add(listener);
			// A new listener is given the active session at once, if there is one, instead of
			// waiting for the next launch.
			int id = getActiveSessionId();
			if (id > -1) {
				listener.setProfilingSessionModel(getSession(id));
			}
		}
	}
	
	public void removeProfilingSessionModelListener(IProfilingSessionModelListener listener) {
		profilingSessionModelConsumers.remove(listener);
	}

	public void addNewProfileProcessToLaunch(
		ILaunch launch,
		ILaunchExtendedErrorHandler profilerLaunchPipeElement,
		ProjectModel model,
		ProfilerConfiguration profilerConf,
		Object scope) {
		// The process must exist before the model that holds it, and the model must exist before
		// socket communication starts.
		FDTProfileProcess profileProcess =
			new FDTProfileProcess(launch, profilerLaunchPipeElement);
		ProfilingSessionModel psm =
			createProfilingSessionModel(profileProcess, model, profilerConf);
		profileProcess.startSocketCommunication(psm, scope);
		// The process joins the launch only after communication has started.
		launch.addProcess(profileProcess);
	}

	private ProfilingSessionModel createProfilingSessionModel(FDTProfileProcess profileProcess, ProjectModel model, ProfilerConfiguration profilerConf) {
		// The id is the list size at creation, not a counter; with two stored sessions the new one
		// gets id 2.
		ProfilingSessionModel pModel =
			new ProfilingSessionModel(getSessions().size(), profileProcess, model, profilerConf);
		// The model is stored before listeners are told, so a listener that calls back into the
		// registry can already find it.
		addProfilingSessionModel(pModel);
		Iterator<IProfilingSessionModelListener> i = profilingSessionModelConsumers.iterator();
		while (i.hasNext()) {
			IProfilingSessionModelListener listener = i.next();
			listener.setProfilingSessionModel(pModel);
		}
		return pModel;
	}

	/**
	 * True as soon as any stored session's process is not terminated.
	 */
	public boolean hasActiveProfilingProcess()
	{
		Iterator<ProfilingSessionModel> it = getSessions().iterator();
		IProfilingSessionModel m;
		while(it.hasNext())
		{
			m = it.next();
			if (!m.getProcess().isTerminated())
				return true;
		}
		return false;
	}
	
	/**
	 * Terminates every stored process that is still alive. A DebugException is logged, and the
	 * loop moves on to the next session.
	 */
	public void terminateActiveProfilingProcesses()
	{
		Iterator<ProfilingSessionModel> it = getSessions().iterator();
		IProfilingSessionModel m;
		while(it.hasNext())
		{
			m = it.next();
			if (!m.getProcess().isTerminated())
				try {
					m.getProcess().terminate();
				} catch (DebugException e) {
					FDTCorePlugin.log(e);
				}
		}
	}

	/**
	 * Snapshots the active session, passing its id, and then sends MEMORY_SNAPSHOT with that id to
	 * every listener.
	 */
	public void createMemorySnapshot()
	{
		int id = getActiveSessionId();
		if (id != -1) {
			getSession(id).takeMemorySnapshot(id);
			updateSessionListener(ProfilingSessionEvent.MEMORY_SNAPSHOT, id);
		}
	}

	/**
	 * Same pattern as createMemorySnapshot, but for a performance snapshot.
	 */
	public void createPerformanceSnapshot()
	{
		int id = getActiveSessionId();
		if (id != -1) {
			getSession(id).takePerformanceSnapshot();
			updateSessionListener(ProfilingSessionEvent.PERFORMANCE_SNAPSHOT, id);
		}
	}

	/**
	 * Sends the event and session id to each listener in registration order.
	 */
	private void updateSessionListener(ProfilingSessionEvent event, int sessionIndex)
	{
		Iterator<IProfilingSessionModelListener> it = profilingSessionModelConsumers.iterator();
		IProfilingSessionModelListener item;
		while (it.hasNext())
		{
			item = it.next();
			item.sessionUpdate(sessionIndex, event);
		}	
	}

	/**
	 * False when no session has the model id, or when that session lacks the snapshot id.
	 */
	public boolean hasMemorySnapshot(String id)
	{
		IdStruct ci = IdStruct.getIndices(id);
		if (hasSession(ci.modelId) && getSession(ci.modelId).hasMemorySnapshot(ci.snapshotId))
		{
			return true;	
		}
		return false;
	}

	public boolean hasPerformanceSnapshot(String id)
	{
		IdStruct ci = IdStruct.getIndices(id);
		if (hasSession(ci.modelId) && getSession(ci.modelId).hasPerformanceSnapshot(ci.snapshotId))
		{
			return true;	
		}
		return false;
	}

	/**
	 * There is no session check here, so an unknown model id resolves to the placeholder session
	 * that getSession returns.
	 */
	public IMemorySnapshot getMemorySnapshot(String id)
	{
		IdStruct ci = IdStruct.getIndices(id);
		return getSession(ci.modelId).getMemorySnapshot(ci.snapshotId);
	}

	public IPerformanceSnapshot getPerformanceSnapshot(String id)
	{
		IdStruct ci = IdStruct.getIndices(id);
		return getSession(ci.modelId).getPerformanceSnapshot(ci.snapshotId);
	}

	/**
	 * Only removes the session from the list; its process is not terminated here.
	 */
	public void disposeProfilingSession(IProfilingSessionModel item)
	{
		removeSession(item);
	}

	public void disposeSnapshot(ISnapshot snapshot)
	{
		// The snapshot's model must be a ProfilingSessionModel, because that class performs the
		// disposal.
		ProfilingSessionModel m = (ProfilingSessionModel) snapshot.getModel();
		m.disposeSnapshot(snapshot);
	}

	/**
	 * This and the next two commands act on the active session and do nothing when there is none.
	 */
	public void clearPerformanceData() {
		int id = getActiveSessionId();
		if (id != -1) {
			getSession(id).clearPerformanceData();
		}
	}

	public void preparePerformanceSnapshot() {
		int id = getActiveSessionId();
		if (id != -1) {
			getSession(id).preparePerformanceSnapshot(id);
		}
	}

	public void removePerformanceDataFilter() {
		int id = getActiveSessionId();
		if (id != -1) {
			getSession(id).removePerformanceDataFilter();
		}
	}

	/**
	 * Only sets the active session's state; no snapshot is taken here.
	 */
	public void prepareMemorySnapshot()
	{
		int id = getActiveSessionId();
		if (id != -1)
		{
			getSession(id).setState(ProfilingSessionStates.TAKING_SNAPSHOT);
		}
	}

	public void createCompareMemorySnapshot(IMemorySnapshot snap1, IMemorySnapshot snap2) {
		// The comparison is stored on the second snapshot's model, and listeners are told with
		// that snapshot's model id.
		ProfilingSessionModel m = (ProfilingSessionModel) snap2.getModel();
		m.compareMemorySnapshots(snap1, snap2);
		updateSessionListener(ProfilingSessionEvent.COMPARED_MEMORY_SNAPSHOT, snap2.getModelId());
	}

	public boolean hasComparedMemorySnapshot(String id) {
		IdStruct ci = IdStruct.getIndices(id);
		if (hasSession(ci.modelId) && getSession(ci.modelId).hasComparedMemorySnapshot(ci.snapshotId))
		{
			return true;	
		}
		return false;
	}

	public IComparedMemorySnapshot getComparedMemorySnapshot(String id) {
		IdStruct ci = IdStruct.getIndices(id);
		return getSession(ci.modelId).getComparedMemorySnapshot(ci.snapshotId);
	}

}
