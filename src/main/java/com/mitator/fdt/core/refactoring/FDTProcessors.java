package com.mitator.fdt.core.refactoring;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Helpers shared by the program's refactoring processors.
 */
public class FDTProcessors {

	/**
	 * The natures of the resource's project and of the open projects that reference it; rename and
	 * move participants are loaded for these.
	 */
	public static String[] computeAffectedNatures(IResource resource) throws CoreException {
		Set<String> natures = new LinkedHashSet<String>();
		IProject project = resource.getProject();
		if (project != null) {
			addNatures(project, natures);
			for (IProject referencing : project.getReferencingProjects()) {
				addNatures(referencing, natures);
			}
		}
		return natures.toArray(new String[natures.size()]);
	}

	private static void addNatures(IProject project, Set<String> natures) throws CoreException {
		if (project.isOpen()) {
			for (String id : project.getDescription().getNatureIds()) {
				natures.add(id);
			}
		}
	}

}
