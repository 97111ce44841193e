/*
 * A fixed int wrapped as a Value so it can be combined with values read from structures.
 */
package com.mitator.fdt.core.binary.clause;

public class Constant implements Value<Integer> {

	private final int value;

	public Constant(int value) {
		this.value = value;
	}

	@Override
	public Integer getValue() {
		return value;
	}
	
	

}
