/*
 * Compares two memory snapshots object by object and keeps the result. Objects found in the first
 * but not the second are missing, and objects found in the second but not the first are
 * additional. build runs one pass for each side, groups the differing objects per type into a
 * merged sample that sums their sizes and into a per-type array, and then computes each merged
 * sample's share of that pass's total count and size. The getters pick a side by Type, and the
 * description names both SWF files and dates.
 */
package com.mitator.fdt.internal.core.profiler.model;

import com.mitator.fdt.core.profiler.model.IComparedMemorySnapshot;
import com.mitator.fdt.core.profiler.model.IMemorySnapshot;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ComparedMemorySnapshot extends Snapshot implements IComparedMemorySnapshot {

	/**
	 * Per-type results, with one entry for each type that has at least one differing object on
	 * that side.
	 */
	private final MergedNewObjectSample[] additionalSamples, missingSamples;
	private final Map<String, NewObjectSample[]> additionalMap, missingMap;
	private final String description;

	private ComparedMemorySnapshot(int id, IProfilingSessionModel model, int modelId,
			MergedNewObjectSample[] additionalSamples, Map<String, NewObjectSample[]> additionalMap,
			MergedNewObjectSample[] missingSamples, Map<String, NewObjectSample[]> missingMap, String description) {
		super(id, model, modelId);
		this.additionalSamples = additionalSamples;
		this.additionalMap = additionalMap;
		this.missingSamples = missingSamples;
		this.missingMap = missingMap;
		this.description = description;
	}

	/**
	 * Objects are matched with List.contains, so what counts as the same object is decided by
	 * NewObjectSample.equals.
	 */
	public static ComparedMemorySnapshot build(int id, IProfilingSessionModel model, int modelId,
			IMemorySnapshot first, IMemorySnapshot second) {

		Map<String, NewObjectSample[]> additionalMap = new HashMap<String, NewObjectSample[]>();
		Map<String, NewObjectSample[]> missingMap = new HashMap<String, NewObjectSample[]>();

		List<MergedNewObjectSample> additionalSamples = new ArrayList<MergedNewObjectSample>();
		List<MergedNewObjectSample> missingSamples = new ArrayList<MergedNewObjectSample>();

		long overallMissing = 0, overallSize = 0;
		for (MergedNewObjectSample mnos : first.getMergedSamples()) {
			int missing = 0;
			String type = mnos.getType();
			ArrayList<NewObjectSample> samples = new ArrayList<NewObjectSample>();

			// A fresh merged sample that copies id, time and type from the first snapshot's entry;
			// only the sizes of the differing objects are added to it.
			MergedNewObjectSample merged = new MergedNewObjectSample(mnos.getId(), mnos.getTime(), 0, mnos.getType(), 0);

			// When the second snapshot has no list for this type, every object of the type counts
			// as missing.
			if (second.getSamplesForType(type) != null) {
				Iterator<NewObjectSample> firstIt = first.getSamplesForType(type).iterator();
				while (firstIt.hasNext()) {
					NewObjectSample nos = firstIt.next();
					if (!second.getSamplesForType(type).contains(nos)) {
						missing++;
						samples.add(nos);
						merged.addSize(nos.getSize());
						overallSize += nos.getSize();
					}
				}
			} else {
				Iterator<NewObjectSample> firstIt = first.getSamplesForType(type).iterator();
				while (firstIt.hasNext()) {
					NewObjectSample nos = firstIt.next();
					missing++;
					samples.add(nos);
					merged.addSize(nos.getSize());
					overallSize += nos.getSize();
				}
			}

			// A type with no missing object gets neither a map entry nor an array entry.
			if (missing > 0) {
				overallMissing += missing;
				missingMap.put(mnos.getType(), samples.toArray(new NewObjectSample[samples.size()]));
				missingSamples.add(merged);
			}

		}

		// Shares are taken against this pass's totals only: types with 3 and 1 missing objects get
		// counts relative to 4.
		Iterator<MergedNewObjectSample> missingIt = missingSamples.iterator();
		while (missingIt.hasNext()) {
			MergedNewObjectSample nos = missingIt.next();
			nos.calculateRelativeCount(overallMissing);
			nos.calculateRelativeSize(overallSize);
		}

		long overallAdded = 0;
		// The size total starts again so that the additional shares are not mixed with the missing
		// sizes.
		overallSize = 0;
		for (MergedNewObjectSample mnos : second.getMergedSamples()) {
			int additional = 0;
			String type = mnos.getType();
			ArrayList<NewObjectSample> samples = new ArrayList<NewObjectSample>();

			MergedNewObjectSample merged = new MergedNewObjectSample(mnos.getId(), mnos.getTime(), 0, mnos.getType(), 0);

			// The same steps as the first pass, with the roles of the two snapshots swapped.
			if (first.getSamplesForType(type) != null) {
				Iterator<NewObjectSample> secondIt = second.getSamplesForType(type).iterator();
				while (secondIt.hasNext()) {
					NewObjectSample nos = secondIt.next();
					if (!first.getSamplesForType(type).contains(nos)) {
						additional++;
						samples.add(nos);
						merged.addSize(nos.getSize());
						overallSize += nos.getSize();
					}
				}
			} else {
				Iterator<NewObjectSample> secondIt = second.getSamplesForType(type).iterator();
				while (secondIt.hasNext()) {
					NewObjectSample nos = secondIt.next();
					additional++;
					samples.add(nos);
					merged.addSize(nos.getSize());
					overallSize += nos.getSize();
				}
			}

			if (additional > 0) {
				overallAdded += additional;
				additionalMap.put(mnos.getType(), samples.toArray(new NewObjectSample[samples.size()]));
				additionalSamples.add(merged);
			}
		}

		Iterator<MergedNewObjectSample> additionalIt = additionalSamples.iterator();
		while (additionalIt.hasNext()) {
			MergedNewObjectSample nos = additionalIt.next();
			nos.calculateRelativeCount(overallAdded);
			nos.calculateRelativeSize(overallSize);
		}

		// Joins each snapshot's model SWF filename and date, separated by spaces.
		String description = first.getModel().getSwfFilename() + " " + first.getDate() + " "
				+ second.getModel().getSwfFilename() + " " + second.getDate();

		return new ComparedMemorySnapshot(id, model, modelId, additionalSamples
				.toArray(new MergedNewObjectSample[additionalSamples.size()]), additionalMap, missingSamples
				.toArray(new MergedNewObjectSample[missingSamples.size()]), missingMap, description);
	}

	public String getDescription() {
		return description;
	}

	public MergedNewObjectSample[] getMergedSamples(final Type type) {
		switch (type) {
		case ADDITIONAL:
			return additionalSamples;
		case MISSING:
			return missingSamples;
		default:
			// Any Type other than ADDITIONAL or MISSING is rejected.
			throw new IllegalArgumentException(type + "");
		}
	}

	public NewObjectSample[] getSamplesForType(final String key, final Type type) {
		switch (type) {
		case ADDITIONAL:
			// Null when the type had no differing object on that side.
			return additionalMap.get(key);
		case MISSING:
			return missingMap.get(key);
		default:
			throw new IllegalArgumentException(type + "");
		}
	}

}
