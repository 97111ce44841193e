/*
 * Extension point that supplies the source generator for a container resource.
 */
package com.mitator.fdt.core.outermodel.builder;

import org.eclipse.core.resources.IResource;

public interface IOuterModelSourceContainerExtensionPoint {

	
	IOuterModelSourceGenerator getGenerator (IResource container);
}
