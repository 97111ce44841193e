/*
 * Supplies the identifier of the outer model that an object belongs to.
 */
package com.mitator.fdt.core.launch.debug;

public interface IOuterModelOwner {
	public String getOuterModelIdentifier();
}
