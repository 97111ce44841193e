/*
 * A fixed long wrapped as a Value, the long counterpart of Constant.
 */
package com.mitator.fdt.core.binary.clause;

public class ConstantLong implements Value<Long> {
	private final long value;

	public ConstantLong(long value) {
		this.value=value;
	}

	@Override
	public Long getValue() {
		return value;
	}
	
}
