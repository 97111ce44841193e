/*
 * Finds the RegionType for a file or project by asking each detector from the region type
 * extension point in turn. The first non-null answer wins, so detector order decides the result.
 */
package com.mitator.fdt.internal.core;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.problems2.IRegionTypeDetector;
import com.mitator.fdt.core.problems2.RegionType;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Default implementation of IRegionTypeDetectorService.
 */
public class RegionTypeDetectorService implements IRegionTypeDetectorService {
	public RegionType detectType(IProject project, IFile file) {
		// With no file, matching uses the project alone.
		if (file == null) {
			return detectType(project);
		}
		for (IRegionTypeDetector detector : FDTCoreExtensionPoints.INSTANCE
				.getRegionTypeExtensionPoint().getDetectors()) {
			String fExtension = file.getFileExtension();
			// A file without an extension returns null at once, before any detector is asked. If
			// there are no detectors, the loop does not run and null is returned anyway.
			if (fExtension == null) {
				return null;
			}
			RegionType matchedType = detector.getMatchedType(project,
					fExtension);
			if (matchedType != null) {
				return matchedType;
			}

		}
		return null;
	}

	private RegionType detectType(IProject project) {
		for (IRegionTypeDetector detector : FDTCoreExtensionPoints.INSTANCE
				.getRegionTypeExtensionPoint().getDetectors()) {

			RegionType matchedType = detector.getMatchedType(project);
			if (matchedType != null) {
				return matchedType;
			}

		}
		return null;
	}
}
