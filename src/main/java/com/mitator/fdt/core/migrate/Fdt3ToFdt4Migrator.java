/*
 * Turns an old-format classpath into the current project classpath. needsMigration returns this
 * migrator's id only when the old file exists and the new config file does not. migrate then adds
 * the old source folders and drops library entries the chosen project type already covers. It adds
 * existing non-linked files as libraries, turns linked entries found in the project's SDK into
 * SDK-based swcs, and keeps other linked ones only if they resolve to a location. Finally it sorts
 * all entries back into their old-file order and writes the file, using the matcher for filtering,
 * splitting and old positions.
 */
package com.mitator.fdt.core.migrate;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class Fdt3ToFdt4Migrator {

	public static final String FDT3_TO_FDT4_MIGRATOR = "Fdt3ToFdt4Migrator";

	public static void migrate(IFlashProject flashProject,
			final MatchFDT3ClasspathWithProjectType matcher,
			IProjectType projectType) {
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();

		List<ClasspathEntry> sourceFolders = matcher.getSourceFolders();
		for (ClasspathEntry sourceFolder : sourceFolders) {
			classpath.addSourceFolder(sourceFolder.name,
					sourceFolder.generateProblems);
		}

		// Both the runtime's global swc and any entry matching one of the project type's swc paths
		// are removed here, so only extra libraries get migrated.
		List<ClasspathEntry> additionalLibraries = matcher
				.filterClasspathLibEntriesFor(projectType);
		List<ClasspathEntry> oldLinkedLibraries = new ArrayList<ClasspathEntry>();
		List<ClasspathEntry> localLibraries = new ArrayList<ClasspathEntry>();

		IProject project = flashProject.getProject();

		// Entries whose file is missing or linked land in oldLinkedLibraries; existing non-linked
		// files go to localLibraries and are added directly below.
		matcher.splitEntries(additionalLibraries, oldLinkedLibraries,
				localLibraries);

		for (ClasspathEntry lib : localLibraries) {
			classpath.addLibrary(project.getFile(lib.name));
		}
		ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getSdk(
				flashProject.getSdkName());

		// linked libraries from the SDK become SDK based swcs, the rest stay linked libraries
		for (ClasspathEntry lib : oldLinkedLibraries) {
			IFile file = project.getFile(lib.name);
			IPath relativePath = file.getRawLocation();
			// Dropping the first segment of the raw location gives the path checked against the
			// SDK's swcs, e.g. A/libs/x.swc becomes libs/x.swc.
			relativePath = relativePath.removeFirstSegments(1);
			if (SdkPreference.sdkContainsSwc(sdk, relativePath)) {
				classpath.addSdkBasedSwc(relativePath);
				continue;
			}

			// Linked entries not provided by the SDK are kept only when they resolve to a
			// location; others are dropped without notice.
			if (file.isLinked() && file.getLocation() != null) {
				classpath.addLibrary(file);
			}
		}

		// Each new entry is mapped to its position in the old file; entries absent there get -1
		// and sort ahead of all others.
		final Map<ClasspathEntry, Integer> indices = new HashMap<ClasspathEntry, Integer>();

		for (ClasspathEntry newEntry : classpath.getAllEntries()) {
			indices.put(newEntry, matcher.getOldClasspathIndex(newEntry));
		}

		ArrayList<ClasspathEntry> newEntries = new ArrayList<ClasspathEntry>(
				classpath.getAllEntries());

		// keep the order of the old classpath
		Collections.sort(newEntries, new Comparator<ClasspathEntry>() {
			@Override
			public int compare(ClasspathEntry o1, ClasspathEntry o2) {
				// Indices run from -1 up to the old entry count, so this difference cannot
				// overflow.
				return indices.get(o1) - indices.get(o2);
			}
		});
		// The sorted order must be applied before writing so the saved file keeps it.
		classpath.reorder(newEntries);

		classpath.writeToFile();
	}

	public static String needsMigration(IFlashProject flashProject) {
		// Projects that already report a runtime are never offered migration.
		if (flashProject.getRuntime() != null) {
			return null;
		}

		IClasspath classpath = flashProject.getServiceFactory().getClasspath();

		boolean hasFdt4Classpath = classpath.getConfigFile().exists();
		boolean hasFdt3Classpath = flashProject.getProject().getFile(
				".as3_classpath").exists();
		if (!hasFdt4Classpath && hasFdt3Classpath) {
			return FDT3_TO_FDT4_MIGRATOR;
		}

		return null;

	}

}
