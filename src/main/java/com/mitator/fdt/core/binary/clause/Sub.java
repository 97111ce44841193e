/*
 * Subtracts the second integer value from the first on each call; overflow wraps, so
 * Integer.MIN_VALUE minus 1 gives Integer.MAX_VALUE.
 */
package com.mitator.fdt.core.binary.clause;

public class Sub implements Value<Integer> {

	private final Value<Integer> first;
	private final Value<Integer> subtract;

	public Sub(Value<Integer> first, Value<Integer> subtract) {
		this.first = first; 
		this.subtract = subtract;
	}

	@Override
	public Integer getValue() {
		return first.getValue() - subtract.getValue();
	}

}
