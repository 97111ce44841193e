/*
 * Reads the IntegerStructure's value on each call rather than at construction, so it reflects
 * whatever the structure holds when asked.
 */
package com.mitator.fdt.core.binary.clause;

import com.mitator.fdt.core.binary.structure.leafs.IntegerStructure;

public class IntValue implements Value<Integer> {

	private final IntegerStructure structure;

	public IntValue(IntegerStructure structure) {
		this.structure = structure;
	}

	@Override
	public Integer getValue() {
		return structure.getValue();
	}
}
