/*
 * Reads the ParsableFiles extension point from the Eclipse registry on every call, with no
 * caching. It uses it to list the file extensions that contributors declare and to build a
 * compilation-unit factory for a given file. Only configuration elements named parsableFile count.
 */
package com.mitator.fdt.internal.core.resourcemodel;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resourcemodel.ICompilationUnitFactory;
import com.mitator.fdt.core.resourcemodel.IParsableFilesExtensionPoint;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ParsableFilesExtensionPoint implements IParsableFilesExtensionPoint {

	private static final String EXTESION_POINT_ID = "com.mitator.fdt.core.ParsableFiles";

	public String[] getParsableExtentions() {
		List<String> result = new ArrayList<String>();
		IConfigurationElement[] configurationElements = getExtensionsOfSourceActionExtensionPoint();
		for (IConfigurationElement e : configurationElements) {
			if (e.getName().equals("parsableFile")) {
				result.add(e.getAttribute("fileExtension"));
			}
		}
		return result.toArray(new String[result.size()]);
	}

	public ICompilationUnitFactory getCompilationUnitFactory(IFile file) {
		String fileExtension = file.getFileExtension();
		IConfigurationElement[] configurationElements = getExtensionsOfSourceActionExtensionPoint();
		for (IConfigurationElement e : configurationElements) {
			// The extension match is exact and case-sensitive; a file with no extension gets null
			// from getFileExtension and so matches nothing.
			if (e.getName().equals("parsableFile") && e.getAttribute("fileExtension").equals(fileExtension)) {
				try {
					return (ICompilationUnitFactory) e.createExecutableExtension("compilationUnitFactory");
				} catch (CoreException e1) {
					// A failed instantiation is logged, and the loop keeps trying later matching
					// elements before it gives up with null.
					FDTCorePlugin.log(e1);
				}
			}
		}
		return null;
	}

	private IConfigurationElement[] getExtensionsOfSourceActionExtensionPoint() {
		return Platform.getExtensionRegistry().getConfigurationElementsFor(EXTESION_POINT_ID);
	}

}
