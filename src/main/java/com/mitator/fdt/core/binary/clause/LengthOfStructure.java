/*
 * Yields the byte count the structure reports, looked up on each call rather than stored at
 * construction.
 */
package com.mitator.fdt.core.binary.clause;

import com.mitator.fdt.core.binary.structure.Structure;

public class LengthOfStructure implements Value<Integer> {

	private final Structure structure;

	public LengthOfStructure(Structure structure) {
		this.structure = structure;
	}

	@Override
	public Integer getValue() {
		return structure.getByteCount();
	}

}
