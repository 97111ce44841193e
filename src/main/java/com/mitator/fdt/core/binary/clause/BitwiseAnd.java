/*
 * Masks another integer value with a fixed bitmask on each call; for example, mask 0x0F over 0x3C
 * yields 0x0C.
 */
package com.mitator.fdt.core.binary.clause;

public class BitwiseAnd implements Value<Integer> {

	private final Value<Integer> value;
	private final int bitmask;

	public BitwiseAnd(int bitmask, Value<Integer> value) {
		this.bitmask = bitmask;
		this.value = value;
	}

	@Override
	public Integer getValue() {
		return bitmask & value.getValue();
	}

}
