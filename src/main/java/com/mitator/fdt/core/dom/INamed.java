/*
 * Minimal contract for anything that reports a name string.
 */
package com.mitator.fdt.core.dom;

public interface INamed {

	public abstract String getName();
	
}
