/*
 * Yields the IntegerStructure's value plus one, recomputed on each call; Integer.MAX_VALUE wraps
 * to Integer.MIN_VALUE.
 */
package com.mitator.fdt.core.binary.clause;

import com.mitator.fdt.core.binary.structure.leafs.IntegerStructure;

public class AddOneToValue extends IntValue {

	public AddOneToValue(IntegerStructure structure) {
		super(structure);
	}

	@Override
	public Integer getValue() {
		return super.getValue() + 1;
	}

}
