/*
 * Base for detectors that map a project, and optionally a file extension, to a region type. Both
 * getMatchedType methods return the subclass's region type only when the project's language is the
 * subclass's language, and null otherwise; the two-argument form also requires an exact,
 * case-sensitive extension match.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IProject;

public abstract class AbstractRegionTypeDetector implements
		IRegionTypeDetector {

	public RegionType getMatchedType(IProject project) {
		if (isLanguageOfProjectEqualsLanguageOfDetector(project)) {
			return getRegionType();
		}
		return null;
	}

	public RegionType getMatchedType(IProject project, String fileExtension) {
		if (isLanguageOfProjectEqualsLanguageOfDetector(project)
				&& fileExtension.equals(getFileExtension())) {
			return getRegionType();
		}
		return null;
	}

	/**
	 * Adapts the project to IFlashProject and compares its language with the detector's by
	 * identity.
	 */
	private boolean isLanguageOfProjectEqualsLanguageOfDetector(
			IProject project) {
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		Language language = flashProject.getLanguage();
		if (language == getLanguage()) {
			return true;
		}
		return false;
	}

	protected abstract Language getLanguage();

	protected abstract String getFileExtension();

	protected abstract RegionType getRegionType();

}
