/*
 * Exposes a classpath stored in the project file named by FDT3_CLASSPATH_FILENAME as lists of
 * library and source-folder entries. The project constructor assigns the project before calling
 * the inherited load. The no-argument constructor loads nothing, and neither player version nor
 * SDK name is reported.
 */
package com.mitator.fdt.core.migrate;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.internal.core.resources.BaseClasspath;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class FDT3Classpath extends BaseClasspath {

	public static final String FDT3_CLASSPATH_FILENAME = ".as3_classpath";

	public FDT3Classpath(IProject project) {
		super();
		this.project = project;
		loadFromFile();
	}

	public FDT3Classpath() {
	}

	@Override
	public String getPlayerVersion() {
		return null;
	}

	@Override
	public String getSdkName() {
		return null;
	}

	public List<ClasspathEntry> getLibEntries() {
		return libEntries;
	}

	@Override
	protected IPath getProjectRelativeFilePath() {
		return new Path(FDT3_CLASSPATH_FILENAME);
	}

	public List<ClasspathEntry> getSourceFolders() {
		return sourceEntries;
	}

}
