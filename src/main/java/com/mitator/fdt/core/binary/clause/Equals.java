/*
 * Compares both current values with equals, so their boxed types must match; a null first value
 * throws NullPointerException.
 */
package com.mitator.fdt.core.binary.clause;

public class Equals implements Clause {

	private final Value<?> first;
	private final Value<?> second;

	public <T> Equals(Value<T> first,Value<T> second) {
		this.first=first;
		this.second=second;
	}

	@Override
	public boolean isTrue() {
		return first.getValue().equals(second.getValue());
	}

}
