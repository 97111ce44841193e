/*
 * Yields the LongStructure's value minus one, recomputed on each call through LongValue.
 */
package com.mitator.fdt.core.binary.clause;

import com.mitator.fdt.core.binary.structure.leafs.LongStructure;

public class SubOneFromLongValue extends LongValue {

	public SubOneFromLongValue(LongStructure structure) {
		super(structure);
	}

	@Override
	public Long getValue() {
		return super.getValue() - 1;
	}

}
