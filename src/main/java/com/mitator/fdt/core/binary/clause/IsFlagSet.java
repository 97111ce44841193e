package com.mitator.fdt.core.binary.clause;

import com.mitator.fdt.core.binary.structure.leafs.IntegerStructure;

public class IsFlagSet implements Clause {

	private final IntegerStructure structure;
	private final int bitmask;

	public IsFlagSet(int bitmask, IntegerStructure structure) {
		this.bitmask = bitmask;
		this.structure = structure;
	}

	@Override
	public boolean isTrue() {
		// True when any masked bit is set. A mask that includes the sign bit gives a negative
		// result, which still counts as set.
		if ((bitmask & structure.getValue()) != 0)
			return true;
		return false;
	}

}
