package com.mitator.fdt.internal.core;

/**
 * Clearable cache-interface.
 *
 * Classes that implement this interface must provide a method to clear the
 * state.
 */
public interface ClearableCache
{
	/**
	 * Clear the state of this cache
	 */
	void clear();
}
