/*
 * Holds one captured memory state: the live objects by id, the per-type merged summaries, and the
 * objects grouped per type. build creates the per-type lists from the object map before
 * constructing the snapshot. The getters look objects up by id or by type, and getTitle combines
 * the SWF name with the capture time.
 */
package com.mitator.fdt.internal.core.profiler.model;

import com.mitator.fdt.core.profiler.model.IMemorySnapshot;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemorySnapshot extends Snapshot implements IMemorySnapshot {

	private final Map<Integer, NewObjectSample> sampleMap;
	private final long totalMemory;
	private final MergedNewObjectSample[] mergedSamples;
	/**
	 * Per-type object lists, keyed by the same type strings as mergedSamples.
	 */
	private final Map<String, List<NewObjectSample>> sampleListMap;

	private MemorySnapshot(final int id, final IProfilingSessionModel model, final int modelId,
			final long currentMemory, final Map<Integer, NewObjectSample> sampleMap,
			final MergedNewObjectSample[] mergedSamples, final Map<String, List<NewObjectSample>> sampleListMap) {
		super(id, model, modelId);
		this.totalMemory = currentMemory;
		this.sampleMap = sampleMap;
		this.mergedSamples = mergedSamples;
		this.sampleListMap = sampleListMap;
	}

	public static MemorySnapshot build(final int id, final IProfilingSessionModel model, final int modelId,
			final long currentMemory, final Map<Integer, NewObjectSample> sampleMap,
			final List<MergedNewObjectSample> mergedSamples) {

		Map<String, List<NewObjectSample>> sampleListMap = new HashMap<String, List<NewObjectSample>>();
		// Lists are created only for types that have a merged sample. An object whose type has
		// none makes get return null, and the add then throws, so every object's type must appear
		// among mergedSamples. A merged type with no objects keeps an empty list.
		for (MergedNewObjectSample mNos : mergedSamples) {
			sampleListMap.put(mNos.getType(), new ArrayList<NewObjectSample>());
		}

		for (NewObjectSample nos : sampleMap.values()) {
			sampleListMap.get(nos.getType()).add(nos);
		}

		MergedNewObjectSample[] array = mergedSamples.toArray(new MergedNewObjectSample[mergedSamples.size()]);
		return new MemorySnapshot(id, model, modelId, currentMemory, sampleMap, array, sampleListMap);
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.profiler.model.IMemorySnapshot#getMergedSamples()
	 */
	public MergedNewObjectSample[] getMergedSamples() {
		return mergedSamples;
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.profiler.model.IMemorySnapshot#getSamplesForType(java.lang.String)
	 */
	public List<NewObjectSample> getSamplesForType(final String key) {
		// Null for a type that had no merged sample.
		return sampleListMap.get(key);
	}

	public String getTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(model.getSwfFilename());
		sb.append(" - ");
		// Shows the time only, in the default locale's format; model and date come from Snapshot.
		sb.append(DateFormat.getTimeInstance().format(date));
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.profiler.model.IMemorySnapshot#getTotalMemory()
	 */
	public long getTotalMemory() {
		return totalMemory;
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.profiler.model.IMemorySnapshot#getObject(int)
	 */
	public NewObjectSample getObject(final int id) {
		// Null when no object with this id was captured.
		return sampleMap.get(id);
	}

}
