/*
 * Splits a key of the form "modelId-snapshotId" into two ints, so "3-7" gives model 3 and snapshot
 * 7.
 */
package com.mitator.fdt.internal.core.profiler.model;

public class IdStruct {
	public final int modelId;
	public final int snapshotId;

	public IdStruct(int modelId, int snapshotId) {
		super();
		this.modelId = modelId;
		this.snapshotId = snapshotId;
	}

	public static IdStruct getIndices(String key) {
		// Without a "-", lim is -1 and the substring call throws.
		int lim = key.indexOf("-");
		return new IdStruct(Integer.parseInt((String) key.subSequence(0, lim)), Integer.parseInt(key
				.substring(lim + 1)));
	}
}
