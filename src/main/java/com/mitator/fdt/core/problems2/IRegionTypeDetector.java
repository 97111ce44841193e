/*
 * Finds the RegionType that matches a project, either for the project alone or for the project
 * together with an id.
 */
package com.mitator.fdt.core.problems2;

import org.eclipse.core.resources.IProject;

public interface IRegionTypeDetector {

	public RegionType getMatchedType(IProject project);

	public RegionType getMatchedType(IProject project, String id);

}
