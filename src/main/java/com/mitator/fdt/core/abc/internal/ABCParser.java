/*
 * Contract for a parser that reads one complete ABC structure from its input.
 */
package com.mitator.fdt.core.abc.internal;

import com.mitator.fdt.core.abc.internal.structure.ABC;

public interface ABCParser {

	public abstract ABC parseABC();

}
