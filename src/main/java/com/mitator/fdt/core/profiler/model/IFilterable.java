/*
 * Anything that exposes an integer filter flag.
 */
package com.mitator.fdt.core.profiler.model;

public interface IFilterable
{
	int getFilterFlag();

}
