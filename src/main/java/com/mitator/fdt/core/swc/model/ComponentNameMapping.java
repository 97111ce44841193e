/*
 * Read-only view of a component's name, class name and URI.
 */
package com.mitator.fdt.core.swc.model;

public interface ComponentNameMapping
{

	String getName();

	String getClassName();

	String getUri();

}
