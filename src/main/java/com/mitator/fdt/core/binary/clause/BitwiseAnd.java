package com.mitator.fdt.core.binary.clause;

/**
 * Masks another value, which is evaluated again on every call.
 */
public class BitwiseAnd implements Value<Integer> {

	private final Value<Integer> value;
	private final int bitmask;

	public BitwiseAnd(int bitmask, Value<Integer> structure) {
		this.bitmask = bitmask;
		this.value = structure;
	}

	@Override
	public Integer getValue() {
		return bitmask & value.getValue();
	}

}
