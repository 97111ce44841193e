/*
 * Reports build-configuration problems of a Flash project as Eclipse markers. validateClasspath
 * checks that the project's SDK name resolves to an installed SDK and that the classpath has no
 * invalid entries. Each problem gets its own error marker, placed on the classpath config file, on
 * the entry's resource or on the project. Any problem also adds one project-level warning and
 * makes the method return false. needsMigration adds an error marker when the migrator asks for
 * migration, and neither method removes existing markers.
 */
package com.mitator.fdt.internal.core.builder.problem;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.migrate.Fdt3ToFdt4Migrator;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class ClasspathProblemGenerator {

	private final IProject project;
	/**
	 * Resolved once in the constructor and dereferenced by every method without a check, so the
	 * project must adapt to IFlashProject.
	 */
	private IFlashProject flashProject;

	public ClasspathProblemGenerator(IProject project) {
		this.project = project;
		flashProject = project.getAdapter(IFlashProject.class);
	}

	public boolean validateClasspath() throws CoreException {
		boolean foundError = false;
		IClasspath classpath = flashProject.getServiceFactory()
				.getClasspath();
		String sdkName = flashProject.getSdkName();

		ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getSdk(
				sdkName);
		// There is no early return here: the missing-SDK error is kept in foundError, so invalid
		// entries are still reported and the summary warning is still added.
		if (sdk == null) {
			IMarker marker = classpath.getConfigFile().createMarker(
					"com.mitator.fdt.core.ProjectSdkProblemMarker");
			Map<String, Comparable> m = new HashMap<String, Comparable>();
			String message = "There is no installed SDK with the name " + sdkName
				+ ". Either change the SDK of this project or duplicate one or your "
				+ "installed SDKs and give it the name " + sdkName + ".";
			m.put(IMarker.MESSAGE, message);
			m.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			marker.setAttributes(m);
			foundError = true;
		} 
			
		List<ClasspathEntry> invalidEntries = classpath.getInvalidEntries();
		// Succeeds only when both checks passed; for example, a missing SDK with zero invalid
		// entries skips this return and still gets the summary warning and false.
		if (invalidEntries.size() == 0 && !foundError) {
			return true;
		}
		for (ClasspathEntry e : invalidEntries) {
			addClasspathProblem(e, classpath);
		}
		IMarker marker = project.createMarker("com.mitator.fdt.core.flashProblemMarker");
		Map<String, Comparable> m = new HashMap<String, Comparable>();
		m
				.put(IMarker.MESSAGE, "Classpath problems");
		m.put(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
		marker.setAttributes(m);
		return false;
	}

	private void addClasspathProblem(ClasspathEntry e, IClasspath classpath) throws CoreException {
		IMarker marker = null;
		IResource r = null;
		String message = "";
		String problemMarker = "com.mitator.fdt.core.flashProblemMarker";
		// SDK-based entries use the same marker type as the missing-SDK case and are reported on
		// the classpath config file.
		if (e.sdkBased) {
			r = classpath.getConfigFile();
			message = "SDK " + flashProject.getSdkName() + " does not contain: " + e.name;
			problemMarker = "com.mitator.fdt.core.ProjectSdkProblemMarker";
		} else {
			
			if (classpath.isSourceFolder(e.name)) {
				r = project.getFolder(e.name);
				message = "Folder ";
			} else {
				r = project.getFile(e.name);
				message = "File ";
			}
			
			String location = "";
			// getLocation is null when a linked resource's target cannot be resolved, hence the
			// fallback text.
			if (r.isLinked()) {
				location = r.getLocation() == null ? "unkown" : r.getLocation().toOSString();
				location = " (Linking to:" + location + ")";
			}
			message += e.name + location + " does not exist";			
		}
		// Markers can only be created on existing resources, so a missing file or folder is
		// reported on the project instead.
		if (r != null && r.exists()) {
			marker = r.createMarker(problemMarker);
		} else {
			marker = project.createMarker(problemMarker);
		}
		Map<String, Comparable> m = new HashMap<String, Comparable>();
		m.put(IMarker.MESSAGE, message);
		m.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		// The raw entry name travels with the marker, so its reader can tell which entry failed.
		m.put("com.mitator.fdt.coreClasspathEntryRawName", e.rawName);
		marker.setAttributes(m);
	}

	public boolean needsMigration() throws CoreException {
		String needsMigration = Fdt3ToFdt4Migrator.needsMigration(flashProject);
		if (needsMigration != null && project.hasNature("com.mitator.fdt.core.FlashNature")) {
			IMarker marker = project.createMarker("com.mitator.fdt.core.flashProblemMarker");
			Map<String, Comparable> m = new HashMap<String, Comparable>();
			m
					.put(IMarker.MESSAGE, "Migrate your FDT 3 project to FDT 5");
			m.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			m.put("com.mitator.fdt.core.Migrator", needsMigration);
			marker.setAttributes(m);			
			return true; 
		}
		return false;
	}
}
