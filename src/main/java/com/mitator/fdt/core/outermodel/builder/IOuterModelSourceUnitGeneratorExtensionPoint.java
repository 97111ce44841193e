/*
 * Extension point that supplies the source unit generator for a resource.
 */
package com.mitator.fdt.core.outermodel.builder;

import org.eclipse.core.resources.IResource;

public interface IOuterModelSourceUnitGeneratorExtensionPoint {

	IOuterModelSourceUnitGenerator getGenerator(IResource resource);

}
