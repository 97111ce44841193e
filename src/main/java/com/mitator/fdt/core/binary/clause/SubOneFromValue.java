/*
 * Yields the IntegerStructure's value minus one, recomputed on each call through IntValue.
 */
package com.mitator.fdt.core.binary.clause;

import com.mitator.fdt.core.binary.structure.leafs.IntegerStructure;

public class SubOneFromValue extends IntValue {

	public SubOneFromValue(IntegerStructure structure) {
		super(structure);
	}

	@Override
	public Integer getValue() {
		return super.getValue() - 1;
	}

}
