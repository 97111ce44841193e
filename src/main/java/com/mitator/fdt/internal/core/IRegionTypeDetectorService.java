package com.mitator.fdt.internal.core;

import com.mitator.fdt.core.problems2.RegionType;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Service for detecting RegionTypes for a file.
 */
public interface IRegionTypeDetectorService {
	/**
	 * iterates over all detectors and tries to match the file.
	 *    
	 * @param project the project
	 * @param file the file (can be null -> call detectType(IProject) instead)
	 * @return the matched type or null.
	 */
	public RegionType detectType(IProject project, IFile file);
	
}
