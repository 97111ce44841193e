/*
 * Holds everything gathered during one profiling run: id-to-name tables, live new-object samples
 * with per-type totals, CPU samples, invocation counts, and memory, performance and compared
 * snapshots. The constructor turns the configuration into an initial request queue and a filter
 * bit mask. It then starts a timer that, while the session runs with memory profiling on, appends
 * current and peak memory in KB to two series every 100 ms and notifies live memory listeners. A
 * performance snapshot needs three calls in order: preparePerformanceSnapshot, then
 * addInvocations, then takePerformanceSnapshot. clearPerformanceData diverts the invocation data
 * into a baseline that later snapshots subtract. setState keeps the isRunning flag, terminates the
 * process or cancels the timer, and notifies state listeners.
 */
package com.mitator.fdt.internal.core.profiler.model;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.profiler.ProfilerConfiguration;
import com.mitator.fdt.core.profiler.launch.FDTProfileProcess;
import com.mitator.fdt.core.profiler.launch.IFDTProfileProcess;
import com.mitator.fdt.core.profiler.model.IComparedMemorySnapshot;
import com.mitator.fdt.core.profiler.model.ILiveMemoryListener;
import com.mitator.fdt.core.profiler.model.IMemorySnapshot;
import com.mitator.fdt.core.profiler.model.IPerformanceSnapshot;
import com.mitator.fdt.core.profiler.model.IProfileStateListener;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.ISnapshot;
import com.mitator.fdt.core.profiler.model.ISwfMetadataListener;
import com.mitator.fdt.core.profiler.model.ModelRegistry;
import com.mitator.fdt.core.profiler.model.ProfilingSessionStates;
import com.mitator.fdt.core.profiler.model.sample.CPUSample;
import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;
import com.mitator.fdt.core.profiler.model.sample.StackFrame;
import com.mitator.fdt.core.profiler.socket.Request;
import com.mitator.fdt.core.profiler.utils.DoubleList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;

/**
 * Realizes the {@link IProfilingSessionModel}. It contains all collected data
 * during one profile run.
 * <p>
 * This class is only internally used by the profiler.
 * </p>
 */
public class ProfilingSessionModel implements IProfilingSessionModel {

	/**
	 * Session id; compareMemorySnapshots also passes it to ComparedMemorySnapshot.build.
	 */
	private final int id;

	public final ProjectModel projectModel;

	/**
	 * Used to send resume, suspend and invocation-count requests, and terminated when the state
	 * becomes CLIENT_CLOSED.
	 */
	private final FDTProfileProcess process;

	/**
	 * Null until setSwfFilename runs; a non-null value makes addSwfMetadataListener notify a new
	 * listener at once.
	 */
	private String swfFilename;

	/**
	 * Requests built from the configuration in the constructor, in the order memory, stack data,
	 * performance.
	 */
	private final List<Request> initialCommandQueue;

	/**
	 * All state listeners that are interested in receiving state changes.
	 */
	private final List<IProfileStateListener> stateListeners;

	/**
	 * All listeners that are interested in receiving live memory updates.
	 */
	private final List<ILiveMemoryListener> liveMemoryListeners;

	/**
	 * All listeners that are interested in receiving metadata (i.e. the swf
	 * name) events.
	 */
	private final List<ISwfMetadataListener> swfMetadataListener;

	/**
	 * This int counts the received metadata samples for each profile run.
	 */
	private int metaDataReceivedCounter;

	/**
	 * Holds all classname ids.
	 */
	private final Map<Integer, String> classIdMap;

	/**
	 * Holds all methodname ids.
	 */
	private final Map<Integer, String> methodIdMap;

	/**
	 * Holds all filename ids.
	 */
	private final Map<Integer, String> fileIdMap;

	/**
	 * Holds all member Id`s. At the moment member ids are needed for backrefs.
	 */
	private final Map<Integer, String> memberIdMap;

	/**
	 * Maps the sample ids (object ids) to the associated types.
	 */
	private final Map<Integer, String> sampleIdToType;

	/**
	 * Every instanciated sample object has a type associated which this map
	 * uses as a key to receive the index of the MergedNewObjectSample.
	 */
	private final Map<String, Integer> sampleTypeToListIndex;

	/**
	 * One entry per object type, found through sampleTypeToListIndex; entries are only appended,
	 * never removed, so stored indexes stay valid.
	 */
	private final List<MergedNewObjectSample> mergedSamples;

	/**
	 * Live new-object samples keyed by object id; an entry leaves when its delete sample arrives.
	 */
	private final Map<Integer, NewObjectSample> nosMap;

	/**
	 * The current used memory in bytes.
	 */
	private long currentMemory;

	/**
	 * The peak memory in bytes that was used so far.
	 */
	private long peakMemory;

	/**
	 * CPU samples since the last clear; clearPerformanceData moves them to clearedCpuSamples and
	 * removePerformanceDataFilter moves them back.
	 */
	private List<CPUSample> cpuSamples;

	private List<CPUSample> clearedCpuSamples;

	/**
	 * The last received sample. This is used so we don't need to step through
	 * all samples.
	 */
	private CPUSample currentCPUSample;

	/**
	 * Created by preparePerformanceSnapshot; addInvocations writes into it whenever no clear is in
	 * progress.
	 */
	private PerformanceSnapshot currentPerformanceSnapshot;

	/**
	 * While true, addSample drops samples; clearPerformanceData and preparePerformanceSnapshot set
	 * it, takePerformanceSnapshot resets it.
	 */
	private boolean cpuSamplingPaused;

	private final List<IMemorySnapshot> memorySnapshots;

	private final List<IPerformanceSnapshot> performanceSnapshots;

	private final List<IComparedMemorySnapshot> comparedMemorySnapshots;

	/**
	 * Post-incremented when used, so the first memory snapshot gets id 0; the other two counters
	 * work the same way.
	 */
	private int memorySnapshotIdCounter;

	private int comparedMemorySnapshotIdCounter;

	private int performanceSnapshotIdCounter;

	/**
	 * Guards the new and delete object sample updates so nosMap, the memory totals and the merged
	 * sizes change together.
	 */
	private Object lock;

	private final Date initTime;

	/**
	 * The state the model is in.
	 */
	private ProfilingSessionStates state;

	private boolean memoryProfilingEnabled;

	private boolean collectStackdata;

	private boolean performanceProfilingEnabled;

	private final Timer timer;

	/**
	 * One value per timer tick in KB, seeded with 0 so the series has a point before the first
	 * tick; peakSeries works the same way.
	 */
	private final DoubleList memorySeries;

	private final DoubleList peakSeries;

	/**
	 * In what interval to update the memory listeners.
	 */
	private final int updateInterval;

	/**
	 * Calculated value to multiply with the current seconds that have passed. =
	 * 1000 / {@link #updateInterval}.
	 */
	private final int updateIntervalMultiplier;

	/**
	 * True from clearPerformanceData until the next takePerformanceSnapshot; while true,
	 * invocation data goes to clearedPerformanceData.
	 */
	private boolean clearingPerformanceData;

	/**
	 * Invocation totals collected during a clear; takePerformanceSnapshot subtracts them from each
	 * later snapshot until removePerformanceDataFilter sets this to null.
	 */
	private PerformanceSnapshot clearedPerformanceData;

	/**
	 * Bit mask: 1 internal actions, 2 internal packages, 4 profiler natives, 8 included packages,
	 * 16 excluded packages.
	 */
	private int filterFlag = 0;

	/**
	 * Read by the timer thread to skip updates; setState sets it for RUNNING and RESUMED and
	 * clears it for SUSPENDED, CLIENT_CLOSED and TERMINATED.
	 */
	private boolean isRunning;

	private String[] includedPackages;

	private String[] excludedPackages;

	private boolean performanceProfilingClearData;

	/**
	 * Delay in seconds after the first metadata event before performance data is cleared; it is
	 * scheduled as this value times 1000 ms.
	 */
	private int performanceProfilingClearDataTime;

	/**
	 * 
	 * @param id
	 *            the id of this model
	 * @param profileProcess
	 *            the associated profile process
	 * @param projectModel
	 *            the associated project model
	 */
	public ProfilingSessionModel(int id, FDTProfileProcess profileProcess,
			ProjectModel projectModel, ProfilerConfiguration config) {

		this.id = id;
		this.projectModel = projectModel;
		initTime = new Date();

		process = profileProcess;

		// Besides building the queue, this sets the three profiling flags and ORs filter bits 1, 2
		// and 4, which the package filters below extend with 8 and 16.
		initialCommandQueue = retrieveInitialCommandsAndFilters(config);

		// 8 = included packages filter flag
		includedPackages = retrievePackagesForFilter("INCLUDED_PACKAGES_LIST",
				8,
				config.includedPackages);

		// 16 = excluded packages filter flag
		excludedPackages = retrievePackagesForFilter("EXCLUDED_PACKAGES_LIST",
				16,
				config.excludedPackages);

		stateListeners = new ArrayList<IProfileStateListener>();
		liveMemoryListeners = new CopyOnWriteArrayList<ILiveMemoryListener>();
		swfMetadataListener = new CopyOnWriteArrayList<ISwfMetadataListener>();

		mergedSamples = new CopyOnWriteArrayList<MergedNewObjectSample>();
		nosMap = new ConcurrentHashMap<Integer, NewObjectSample>();
		sampleTypeToListIndex = new ConcurrentHashMap<String, Integer>();
		sampleIdToType = new ConcurrentHashMap<Integer, String>();

		classIdMap = new ConcurrentHashMap<Integer, String>();
		methodIdMap = new ConcurrentHashMap<Integer, String>();
		fileIdMap = new ConcurrentHashMap<Integer, String>();
		memberIdMap = new ConcurrentHashMap<Integer, String>();

		cpuSamples = new ArrayList<CPUSample>();
		// Placeholder previous sample, so addSample and cpuSampleIsInternal have a current sample
		// to compare against from the first call.
		StackFrame[] stack = new StackFrame[] { new StackFrame("", "", 0) };
		currentCPUSample = new CPUSample(0, stack);

		memorySnapshots = new ArrayList<IMemorySnapshot>();
		performanceSnapshots = new ArrayList<IPerformanceSnapshot>();
		comparedMemorySnapshots = new ArrayList<IComparedMemorySnapshot>();

		memorySnapshotIdCounter = 0;
		comparedMemorySnapshotIdCounter = 0;
		performanceSnapshotIdCounter = 0;

		peakMemory = 0;
		currentMemory = 0;

		state = ProfilingSessionStates.INITIALIZED;

		lock = new Object();

		memorySeries = new DoubleList(650);
		memorySeries.add(0);

		peakSeries = new DoubleList(650);
		peakSeries.add(0);

		updateInterval = 100;
		// 1000 / 100 = 10 timer ticks per second.
		updateIntervalMultiplier = 1000 / updateInterval;

		// The only cancel of this timer is in setState for TERMINATED.
		timer = new Timer();

		// Starts with no delay and repeats every 100 ms; the callback itself checks memory
		// profiling and isRunning.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				updateLiveMemoryListener();
			}

		}, 0, updateInterval);
	}

	/**
	 * Splits the comma separated package list and sets the given filter flag
	 * if the list is not empty.
	 */
	private String[] retrievePackagesForFilter(String attributeName, int flag,
			String packageList) {

		String[] packages;

		// packageList must not be null; an empty string gives no packages and leaves the flag
		// unset, while "a.b,c.d" with flag 8 gives two entries and sets bit 8.
		if (packageList.length() > 0) {
			filterFlag = (filterFlag | flag);
			packages = packageList.split(",");
		} else {
			packages = new String[0];
		}

		return packages;

	}

	/**
	 * @return the initial commands for the profiling session configuration
	 */
	private ArrayList<Request> retrieveInitialCommandsAndFilters(
			ProfilerConfiguration config) {

		ArrayList<Request> queue = new ArrayList<Request>();

		// memory profiling ?
		memoryProfilingEnabled = config.memoryProfilingEnabled;

		if (memoryProfilingEnabled) {
			queue.add(Request.ENABLE_MEMORY_PROFILING);
		}

		// stackframes ?
		collectStackdata = config.collectStackdata;

		if (collectStackdata) {
			queue.add(Request.COLLECT_STACK_DATA);
		}

		// performance profiling ?
		performanceProfilingEnabled = config.performanceProfilingEnabled;

		performanceProfilingClearData = config.performanceProfilingClearData;
		performanceProfilingClearDataTime = config.performanceProfilingClearDataTime;

		if (performanceProfilingEnabled) {
			queue.add(Request.ENABLE_PERFORMANCE_PROFILING);
		}

		// initialize serverside filters
		if (config.filterInternalPackages) {
			// For example, filtering internal packages and profiler natives gives 2 | 4 = 6.
			filterFlag = filterFlag | 2;
		}

		if (config.filterInternalActions) {
			filterFlag = filterFlag | 1;
		}

		if (config.filterProfilerNatives) {
			filterFlag = filterFlag | 4;
		}

		return queue;
	}

	public int getId() {
		return id;
	}

	/**
	 * Runs on the timer thread every updateInterval ms.
	 */
	private void updateLiveMemoryListener() {

		// return if memory profiling is disabled
		// or the session isn't running.
		if (!memoryProfilingEnabled || !isRunning) {
			return;
		}

		// Integer division converts bytes to KB, so 5000 bytes adds 4.
		memorySeries.add(currentMemory / 1024);
		peakSeries.add(peakMemory / 1024);

		// The copy-on-write list iterates over a fixed copy, so listeners added or removed from
		// other threads do not disturb this loop.
		for (Iterator<ILiveMemoryListener> i = liveMemoryListeners.iterator(); i
				.hasNext();) {
			ILiveMemoryListener l = i.next();
			l.liveMemoryChange(currentMemory, peakMemory);
		}
	}

	public void addLiveMemoryListener(ILiveMemoryListener listener) {
		if (!liveMemoryListeners.contains(listener)) {
			liveMemoryListeners.add(listener);
		}
	}

	public void removeLiveMemoryListener(ILiveMemoryListener listener) {
		liveMemoryListeners.remove(listener);
	}

	public void addSwfMetadataListener(ISwfMetadataListener listener) {
		if (!swfMetadataListener.contains(listener)) {
			swfMetadataListener.add(listener);
		}

		// if the swf metadata is already available, notify the listener
		if (swfFilename != null) {
			listener.swfMetadata();
		}
	}

	public void removeSwfMetadataListener(ISwfMetadataListener listener) {
		swfMetadataListener.remove(listener);
	}

	public void addProfileStateChangeListener(IProfileStateListener listener) {
		if (!stateListeners.contains(listener)) {
			stateListeners.add(listener);
			// Only a newly added listener is told the current state right away; a duplicate add
			// does nothing.
			listener.stateChange(state);
		}
	}

	public void removeProfileStateChangeListener(IProfileStateListener listener) {
		stateListeners.remove(listener);
	}

	public void setSwfFilename(String filename) {
		this.swfFilename = filename;

		// Dispatching before the increment lets the first call see a counter of 0, so the clear
		// below is scheduled at most once per session.
		dispatchMetadataReceived();
		metaDataReceivedCounter++;
	}

	/**
	 * Notifies the ISwfMetadataListeners that the metadata of the current
	 * profiled swf has been received.
	 */
	private void dispatchMetadataReceived() {
		for (Iterator<ISwfMetadataListener> i = swfMetadataListener.iterator(); i
				.hasNext();) {
			ISwfMetadataListener l = i.next();
			l.swfMetadata();
		}

		// The delayed clear only happens on the first metadata event and only when both
		// performance profiling and the clear-data option are on.
		if (performanceProfilingEnabled && metaDataReceivedCounter == 0) {
			try {

				if (performanceProfilingClearData) {

					final int timeout = performanceProfilingClearDataTime;

					// A separate one-shot timer; the finally block cancels it after its single
					// run, even if the clear or the request throws.
					final Timer clearDataTimer = new Timer();

					clearDataTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							try {
								ModelRegistry.getInstance().clearPerformanceData();

								// Once the registry has cleared performance data, the process is
								// asked for invocation counts.
								process.getSocketCommunicator().sendCommand(
										Request.COLLECT_INVOCATION_COUNTS);
							} finally {
								clearDataTimer.cancel();
							}
						}
					}, timeout * 1000);

				}

			} catch (Exception e) {
				// This catches errors only while scheduling; errors inside the task happen later
				// on the timer thread.
				FDTCorePlugin.log(e);
			}
		}
	}

	/**
	 * Invokes all IProfileStateListeners.
	 */
	private void invokeStateListeners() {
		for (Iterator<IProfileStateListener> i = stateListeners.iterator(); i
				.hasNext();) {
			IProfileStateListener listener = i.next();
			listener.stateChange(state);
		}
	}

	public void setState(ProfilingSessionStates state) {

		// CLIENT_CLOSED terminates the process and returns without storing the state or notifying
		// anyone. RESUMED recurses as RUNNING, so listeners see RUNNING and never RESUMED. Other
		// states store and notify without touching isRunning.
		switch (state) {
		case RUNNING:
			isRunning = true;
			break;
		case SUSPENDED:
			isRunning = false;
			break;
		case CLIENT_CLOSED:
			isRunning = false;
			process.terminate();
			return;
		case TERMINATED:
			isRunning = false;
			// After this the live memory series and listeners get no more updates.
			timer.cancel();
			break;
		case RESUMED:
			isRunning = true;
			setState(ProfilingSessionStates.RUNNING);
			return;
		}

		this.state = state;

		invokeStateListeners();
	}

	public String getSwfFilename() {
		return swfFilename;
	}

	public IFDTProfileProcess getProcess() {
		return process;
	}

	public List<Request> getInitialCommandQueue() {
		return initialCommandQueue;
	}

	public ProfilingSessionStates getState() {
		return state;
	}

	public Date getInitDate() {
		return initTime;
	}

	public boolean isPerformanceProfilingEnabled() {
		return performanceProfilingEnabled;
	}

	public boolean isMemoryProfilingEnabled() {
		return memoryProfilingEnabled;
	}

	public boolean isCollectStackDataEnabled() {
		return collectStackdata;
	}

	public void addNewObjectSample(int id, long time, int size, int classId,
			StackFrame[] stack) {
		synchronized (lock) {
			// ConcurrentHashMap accepts no null keys or values, so classId must already be known
			// through addClassId for the type lookups below.
			String type = classIdMap.get(classId);

			NewObjectSample nos = new NewObjectSample(id, time, size, type,
					stack);
			nosMap.put(id, nos);

			// peakMemory only ever rises; deletes lower only currentMemory.
			currentMemory += size;

			if (currentMemory > peakMemory) {
				peakMemory = currentMemory;
			}

			// put the sample in our MergedNewObjectSample List
			// only sort by type for now
			if (sampleTypeToListIndex.containsKey(type)) {
				// Example: the first String of size 20 appends a merged entry with count 1 at
				// index k; later Strings add their size to the entry at index k.
				mergedSamples.get(sampleTypeToListIndex.get(type)).addSize(size);
			} else {
				mergedSamples.add(new MergedNewObjectSample(0, time, size,
						type, 1));
				// The index is the position just appended, read while still holding the lock.
				sampleTypeToListIndex.put(type, mergedSamples.size() - 1);
			}

			// Kept so a delete can find the merged entry from the object id alone.
			sampleIdToType.put(id, type);

		}
	}

	public void addDeleteObjectSample(int id, long time, int size) {
		synchronized (lock) {
			// update nosmap, currentMemory and the merged samples

			NewObjectSample removed = nosMap.remove(id);
			// Unknown or already deleted ids are ignored, so memory and merged totals change at
			// most once per object.
			if (removed == null) {
				return;
			}
			// Uses the size recorded at allocation, not the size passed to this method.
			int subtract = removed.getSize();

			currentMemory -= subtract;

			int idx = sampleTypeToListIndex.get(sampleIdToType.get(id));
			mergedSamples.get(idx).subtractSize(subtract);

			sampleIdToType.remove(id);
		}
	}

	public void addClassId(int index, String className) {
		classIdMap.put(index, className);
	}

	public void addMethodId(int index, String methodName) {
		methodIdMap.put(index, methodName);
	}

	public void addFileId(int index, String fileName) {
		fileIdMap.put(index, fileName);
	}

	public void addMemberId(int index, String fileName) {
		memberIdMap.put(index, fileName);
	}

	public List<MergedNewObjectSample> getMergedSamples() {
		return mergedSamples;
	}

	public DoubleList getMemorySeries() {
		return memorySeries;
	}

	public DoubleList getPeakSeries() {
		return peakSeries;
	}

	public int getUpdateInterval() {
		return updateInterval;
	}

	public int getUpdateIntervalMultiplier() {
		return updateIntervalMultiplier;
	}

	public long getCurrentMemory() {
		return currentMemory;
	}

	public StackFrame buildStackFrame(int methodId, int fileId, int line) {

		String fileName = fileIdMap.get(fileId);

		// Unknown ids give a placeholder name and a warning instead of failing the frame.
		if (fileName == null) {
			FDTCorePlugin
					.log(IStatus.WARNING,
							"FDT Profiler: Stackframe could not be initialized due to unknown id. (Filename)");

			fileName = "unknown file name";
		}

		String stackMethod = methodIdMap.get(methodId);

		if (stackMethod == null) {
			FDTCorePlugin
					.log(IStatus.WARNING,
							"FDT Profiler: Stackframe could not be initialized due to unknown id. (Stackmethod)");
			stackMethod = "unknown stack method";
		}

		StackFrame frame = new StackFrame(stackMethod, fileName, line);

		return frame;

	}

	public void addBackReference(int objectId, int memberId,
			int referencingObjectId) {

		// Only live objects get back references; the referencing sample and the member name are
		// passed as looked up and may be null for unknown ids.
		NewObjectSample nos = nosMap.get(objectId);

		if (nos != null) {
			nos.addReferencee(nosMap.get(referencingObjectId), memberId,
					memberIdMap.get(memberId));
		}

	}

	/**
	 * Adds a sample to this model. If the sample has the same method as the
	 * last received sample, the endTime of the last sample will be set to the
	 * time of the received sample instead of storing a new one. Internal
	 * samples are always stored as new samples.
	 */
	public void addSample(long time, StackFrame[] stack) {

		if (cpuSamplingPaused) {
			return;
		}

		CPUSample cs = new CPUSample(time, stack);

		// A new sample is stored when its raw method is not the same String instance as the
		// current one, or when it counts as internal; otherwise the current sample's end time is
		// extended.
		if (currentCPUSample.getRawMethod() != cs.getRawMethod()
				|| cpuSampleIsInternal(cs)) {

			cpuSamples.add(cs);
			currentCPUSample = cs;

		} else {

			currentCPUSample.setEndTime(time);

		}
	}

	/**
	 * Checks if the passed sample is an internal sample or not.
	 */
	private boolean cpuSampleIsInternal(CPUSample cs) {
		// A sample is internal if its method starts with "[" or if the previous sample was a Timer
		// tick.
		if (cs.getRawMethod().indexOf("[") == 0) {
			return true;
		} else if (currentCPUSample.getRawMethod().indexOf(
				"flash.utils::Timer/tick") != -1) {
			return true;
		}
		return false;
	}

	public void addInvocations(int classId, List<String> methods,
			List<Long> invocations) {
		// Outside a clear, this needs preparePerformanceSnapshot to have created
		// currentPerformanceSnapshot.
		if (!clearingPerformanceData) {
			currentPerformanceSnapshot.addInvocations(classIdMap.get(classId),
					methods, invocations);
		} else {
			clearedPerformanceData.addInvocations(classIdMap.get(classId),
					methods, invocations);
		}
	}

	public String getMemberName(int key) {
		return memberIdMap.get(key);
	}

	public String getMethodName(int key) {
		return methodIdMap.get(key);
	}

	public List<IMemorySnapshot> getMemorySnapshots() {
		return memorySnapshots;
	}

	public List<IPerformanceSnapshot> getPerformanceSnapshots() {
		return performanceSnapshots;
	}

	/**
	 * Search for the PerformanceSnapshot with the given id.
	 */
	public IPerformanceSnapshot getPerformanceSnapshot(int id) {
		for (Iterator<IPerformanceSnapshot> i = performanceSnapshots.iterator(); i
				.hasNext();) {

			IPerformanceSnapshot snap = i.next();

			if (snap.getId() == id) {
				return snap;
			}
		}
		// return an empty snapshot
		return new PerformanceSnapshot(0, this, id);
	}

	/**
	 * Search for the MemorySnapshot with the given id.
	 */
	public IMemorySnapshot getMemorySnapshot(int id) {

		for (Iterator<IMemorySnapshot> i = memorySnapshots.iterator(); i
				.hasNext();) {

			IMemorySnapshot snap = i.next();

			if (snap.getId() == id) {
				return snap;
			}
		}

		throw new IllegalArgumentException("Memory snapshot " + id
				+ " unknown");
	}

	public List<IComparedMemorySnapshot> getComparedMemorySnapshots() {
		return comparedMemorySnapshots;
	}

	/**
	 * Search for the ComparedMemorySnapshot with the given id.
	 */
	public IComparedMemorySnapshot getComparedMemorySnapshot(int id) {
		for (Iterator<IComparedMemorySnapshot> i = comparedMemorySnapshots
				.iterator(); i.hasNext();) {
			IComparedMemorySnapshot snap = i.next();
			if (snap.getId() == id) {
				return snap;
			}
		}
		throw new IllegalArgumentException("snapshot " + id + " is unknown!");
	}

	/**
	 * Compare two MemorySnapshots and store the result internally.
	 */
	public void compareMemorySnapshots(IMemorySnapshot snap1,
			IMemorySnapshot snap2) {
		ComparedMemorySnapshot cms = ComparedMemorySnapshot.build(
				comparedMemorySnapshotIdCounter++, this, id, snap1, snap2);
		comparedMemorySnapshots.add(cms);
	}

	public boolean hasMemorySnapshot(int id) {
		return hasSnapshot(id, memorySnapshots);
	}

	public boolean hasPerformanceSnapshot(int id) {
		return hasSnapshot(id, performanceSnapshots);
	}

	public boolean hasComparedMemorySnapshot(int id) {
		return hasSnapshot(id, comparedMemorySnapshots);
	}

	@SuppressWarnings("unchecked")
	private boolean hasSnapshot(int id, List snaps) {
		// The raw list type lets one loop serve all three snapshot lists; elements are used only
		// as ISnapshot.
		for (Iterator<IMemorySnapshot> i = snaps.iterator(); i.hasNext();) {
			ISnapshot snap = i.next();
			if (snap.getId() == id) {
				return true;
			}
		}
		return false;
	}

	public void takeMemorySnapshot(int idx) {

		List<MergedNewObjectSample> merged = new ArrayList<MergedNewObjectSample>();

		for (Iterator<MergedNewObjectSample> i = mergedSamples.iterator(); i
				.hasNext();) {

			MergedNewObjectSample mNos = i.next();

			// Types whose live count has dropped to 0 are left out of the snapshot.
			if (mNos.getCurrentCount() > 0) {
				merged.add(new MergedNewObjectSample(mNos));
			}

		}

		// The HashMap copy fixes the snapshot's set of live objects, so later allocations and
		// deletes do not change it.
		MemorySnapshot ms = MemorySnapshot.build(memorySnapshotIdCounter++,
				this, idx, currentMemory, new HashMap<Integer, NewObjectSample>(nosMap),
				merged);

		memorySnapshots.add(ms);
		// Sets isRunning and notifies listeners of RUNNING.
		setState(ProfilingSessionStates.RUNNING);
	}

	public void clearPerformanceData() {
		clearingPerformanceData = true;
		// Sets the current samples aside so removePerformanceDataFilter can restore them, and
		// starts a fresh list.
		clearedCpuSamples = cpuSamples;
		cpuSamples = new ArrayList<CPUSample>();
		currentCPUSample = new CPUSample(0, StackFrame.EMPTY_ARRAY);
		setState(ProfilingSessionStates.CLEARING_DATA);
		// Sampling stays paused until takePerformanceSnapshot ends the clear.
		cpuSamplingPaused = true;
		// Collects the invocation data that arrives during the clear, to serve as the baseline.
		clearedPerformanceData = new PerformanceSnapshot(0, this, 0);
	}

	public void removePerformanceDataFilter() {
		clearedPerformanceData = null;
		// Restores the samples set aside by the last clear; with the baseline gone, later
		// snapshots are no longer reduced.
		cpuSamples = clearedCpuSamples;
		clearedCpuSamples = new ArrayList<CPUSample>();
	}

	public void preparePerformanceSnapshot(int idx) {
		setState(ProfilingSessionStates.TAKING_SNAPSHOT);
		// Pausing keeps cpuSamples from changing while it is merged below and until
		// takePerformanceSnapshot.
		cpuSamplingPaused = true;

		currentPerformanceSnapshot = new PerformanceSnapshot(
				performanceSnapshotIdCounter++, this, idx);

		currentPerformanceSnapshot.mergeSamples(cpuSamples);
	}

	public void takePerformanceSnapshot() {

		// In normal mode the snapshot is reduced by any baseline, built and stored. During a
		// clear, only the baseline is built and nothing is added to performanceSnapshots.
		if (!clearingPerformanceData) {

			if (clearedPerformanceData != null) {
				currentPerformanceSnapshot
						.subtractRawData(clearedPerformanceData);
			}

			currentPerformanceSnapshot.build();

			performanceSnapshots.add(currentPerformanceSnapshot);

		} else {

			clearedPerformanceData.build();

			clearingPerformanceData = false;

		}

		// Both paths resume CPU sampling and return the session to RUNNING.
		cpuSamplingPaused = false;
		setState(ProfilingSessionStates.RUNNING);

	}

	public void disposeSnapshot(ISnapshot snapshot) {

		// Memory and performance snapshots are matched by concrete class, compared ones by
		// interface; any other kind is ignored.
		if (snapshot instanceof MemorySnapshot) {
			memorySnapshots.remove(snapshot);
		} else if (snapshot instanceof PerformanceSnapshot) {
			performanceSnapshots.remove(snapshot);
		} else if (snapshot instanceof IComparedMemorySnapshot) {
			comparedMemorySnapshots.remove(snapshot);
		}

	}

	public int getFilterFlag() {
		return filterFlag;
	}

	public void resume() {
		process.getSocketCommunicator().sendCommand(Request.RESUME_SYSTEM);
	}

	public void setFilterFlag(int filterFlag) {
		// Replaces the whole mask, including the package filter bits set in the constructor.
		this.filterFlag = filterFlag;
	}

	public void suspend() {
		process.getSocketCommunicator().sendCommand(Request.SUSPEND_SYSTEM);
	}

	public String[] getExcludedPackagesForFilter() {
		return excludedPackages;
	}

	public String[] getIncludedPackagesForFilter() {
		return includedPackages;
	}

	public ProjectModel getProjectModel() {
		return projectModel;
	}

	public List<ISnapshot> getSnapshots() {

		// A new list on each call, in the order memory, compared, performance.
		List<ISnapshot> snapshots = new ArrayList<ISnapshot>();

		snapshots.addAll(memorySnapshots);
		snapshots.addAll(comparedMemorySnapshots);
		snapshots.addAll(performanceSnapshots);

		return snapshots;
	}
}
