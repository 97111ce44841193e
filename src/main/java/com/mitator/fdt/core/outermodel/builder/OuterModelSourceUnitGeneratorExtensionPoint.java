/*
 * Finds the generator for a single source file by comparing the file's extension, ignoring case,
 * with the fileExtension attribute of each "generator" element contributed to the extension point
 * named below. The first match is instantiated, given the resource and returned; null means no
 * element matched.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.FDTCorePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class OuterModelSourceUnitGeneratorExtensionPoint implements
		IOuterModelSourceUnitGeneratorExtensionPoint {

	private static final String EXTESION_POINT_ID = "com.mitator.fdt.core.OuterModelSourceUnitGenerator";

	public IOuterModelSourceUnitGenerator getGenerator(IResource resource) {
		IConfigurationElement[] configurationElements = getExtensionsOfProblemTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {
			if (e.getName().equals("generator")) {
				try {
					String fileExtension = e.getAttribute("fileExtension");
					// The resource is cast to IFile, so callers pass files only.
					String inputFileExtension = ((IFile) resource)
							.getFileExtension();
					if (fileExtension.equalsIgnoreCase(inputFileExtension)) {
						return createGenerator(e, resource);
					}
				} catch (CoreException exception) {
					FDTCorePlugin.log(exception);
				}
			}
		}
		return null;
	}


	private IOuterModelSourceUnitGenerator createGenerator(
					IConfigurationElement e, IResource resource)
					throws CoreException {
		IOuterModelSourceUnitGenerator generator = (IOuterModelSourceUnitGenerator) e
						.createExecutableExtension("class");
		generator.setResource(resource);
		return generator;
	}

	private IConfigurationElement[] getExtensionsOfProblemTypeExtensionPoint() {
		return Platform.getExtensionRegistry().getConfigurationElementsFor(
						EXTESION_POINT_ID);
	}

}
