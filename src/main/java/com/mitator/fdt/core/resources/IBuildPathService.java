/*
 * Answers whether a model element is defined in the core library of the build path.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.outermodel.IOuterModelElement;

public interface IBuildPathService {

	public boolean isDefinedInCore(IOuterModelElement s);
}
