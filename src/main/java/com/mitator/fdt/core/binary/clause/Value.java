/*
 * Supplies a value of type T through getValue, which callers may query repeatedly.
 */
package com.mitator.fdt.core.binary.clause;

public interface Value<T> {
	public T getValue();
}
