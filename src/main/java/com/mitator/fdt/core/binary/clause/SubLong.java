/*
 * Subtracts the second long value from the first on each call; overflow wraps as in long
 * arithmetic.
 */
package com.mitator.fdt.core.binary.clause;

public class SubLong implements Value<Long> {

	private final Value<Long> first;
	private final Value<Long> subtract;

	public SubLong(Value<Long> first, Value<Long> subtract) {
		this.first = first; 
		this.subtract = subtract;
	}

	@Override
	public Long getValue() {
		return first.getValue() - subtract.getValue();
	}

}
