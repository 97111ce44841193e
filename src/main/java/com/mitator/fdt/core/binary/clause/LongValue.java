/*
 * Reads the LongStructure's value on each call rather than at construction; the long counterpart
 * of IntValue.
 */
package com.mitator.fdt.core.binary.clause;

import com.mitator.fdt.core.binary.structure.leafs.LongStructure;

public class LongValue implements Value<Long> {

	private final LongStructure structure;

	public LongValue(LongStructure structure) {
		this.structure = structure; 
	}

	@Override
	public Long getValue() {
		return structure.getValue();
	}

}
