/*
 * True when the structure reports itself present, checked on each call; BinaryParser leaves absent
 * structures unread.
 */
package com.mitator.fdt.core.binary.clause;

import com.mitator.fdt.core.binary.structure.Structure;

public class IsPresent implements Clause {

	private final Structure structure;

	public IsPresent(Structure structure) {
		this.structure = structure;
	}

	@Override
	public boolean isTrue() {
		return structure.isPresent();
	}

}
