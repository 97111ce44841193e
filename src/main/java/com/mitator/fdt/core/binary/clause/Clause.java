/*
 * A boolean condition evaluated on demand; If and Not build on it.
 */
package com.mitator.fdt.core.binary.clause;

public interface Clause {
	public boolean isTrue();
}
