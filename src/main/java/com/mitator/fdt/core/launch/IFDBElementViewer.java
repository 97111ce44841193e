/*
 * Declares a single operation, flush, with no arguments or result.
 */
package com.mitator.fdt.core.launch;

public interface IFDBElementViewer {
	void flush();
}
