/*
 * Compares the entries of an old-format classpath with the registered project types and SDKs to
 * guide migration. Project types and SDKs are ranked by how many library entries remain after
 * removing what each one provides, fewer being better. filterClasspathLibEntriesFor and
 * splitEntries prepare the libraries the migrator adds, and getOldClasspathIndex lets it restore
 * the old entry order. The project resolves entry names to files and raw locations.
 */
package com.mitator.fdt.core.migrate;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.ISdkSwc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;

public class MatchFDT3ClasspathWithProjectType {

	/**
	 * Read once at construction; the filtering methods here copy its entry lists before removing
	 * anything.
	 */
	FDT3Classpath classpath;
	private final IProject project;

	public MatchFDT3ClasspathWithProjectType(IProject project) {
		this(new FDT3Classpath(project), project);
	}

	public MatchFDT3ClasspathWithProjectType(FDT3Classpath classpath,
			IProject project) {
		this.classpath = classpath;
		this.project = project;
	}

	public List<IProjectType> getProjectTypes() {
		// A null runtime, when no global swc is listed, lets every project type take part in the
		// ranking.
		IProjectType.Runtime runtime = getRuntime();
		return bestMatchOrder(runtime, FDTCorePlugin.getDefault()
				.getProjectTypeManager().getTypes());
	}

	public List<ISdk> getOrderedSdksForLibEntries(IProjectType projectType) {

		ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getSelectedSdk(
				true);

		List<ISdk> sdks = FDTCorePlugin.getDefault().getSdkPreference().getSdks();
		// The selected SDK is moved to the front because the ranking places ties after earlier
		// items, so it wins any tie.
		sdks.remove(sdk);
		sdks.add(0,sdk);
		return getOrderSdksForLibEntries(classpath.getLibEntries(), sdks);

	}

	public List<ClasspathEntry> filterClasspathLibEntriesFor(IProjectType pt) {
		// The runtime's global swc is always dropped: airglobal.swc for AIR, playerglobal.swc for
		// any other runtime.
		String globalSwc = "playerglobal.swc";
		if (pt.getRuntime() == IProjectType.Runtime.AIR)
			globalSwc = "airglobal.swc";

		List<ClasspathEntry> result = new ArrayList<ClasspathEntry>(classpath
				.getLibEntries());
		for (ListIterator<ClasspathEntry> it = result.listIterator(); it
				.hasNext();) {
			ClasspathEntry cpe = it.next();
			if (cpe.name.equals(globalSwc) || isThereAMatch(pt, cpe)) {
				it.remove();
			}
		}

		return result;
	}

	private boolean isThereAMatch(IProjectType pt, ClasspathEntry cpe) {
		for (String path : pt.getRelativeSwcPaths())
			if (getRawRelativeLocation(cpe.name).endsWith(path))
				return true;
		return false;
	}

	private String getRawRelativeLocation(String name) {
		return project.getFile(name).getRawLocation().removeFirstSegments(1)
				.toString();
	}

	public IProjectType.Runtime getRuntime() {
		for (ClasspathEntry cpe : classpath.getLibEntries()) {
			// The first global swc in the list decides the runtime; null when neither name is
			// present.
			if ("playerglobal.swc".equals(cpe.name))
				return IProjectType.Runtime.Flash_Player;
			else if ("airglobal.swc".equals(cpe.name))
				return IProjectType.Runtime.AIR;
		}
		return null;
	}

	/**
	 * Returns a project type list where the best match lays first, <br>
	 * using the number of remaining swcs (less is better).
	 * 
	 * @return project types
	 */
	private List<IProjectType> bestMatchOrder(final IProjectType.Runtime runtime,
			final List<IProjectType> pts) {

		List<IProjectType> resultPts = new ArrayList<IProjectType>();
		List<Integer> order = new ArrayList<Integer>();

		for (IProjectType pt : pts) {
			// With a known runtime, types for other runtimes are skipped.
			if (pt.getRuntime() != runtime && runtime != null)
				continue;
			List<ClasspathEntry> cpes = filterClasspathLibEntriesFor(pt);
			int entryCount = cpes.size();
			int index = 0;
			// Insertion by remaining count with ties kept in arrival order, e.g. counts 2, 0, 2
			// for types A, B, C give the order B, A, C.
			for (int otherCount : order) {
				if (entryCount < otherCount)
					break;
				index++;
			}
			resultPts.add(index, pt);
			order.add(index, entryCount);
		}
		return resultPts;
	}

	/**
	 * split Entrys to local and linked ones
	 */
	public void splitEntries(List<ClasspathEntry> cpes,
			List<ClasspathEntry> linked, List<ClasspathEntry> local) {
		for (ListIterator<ClasspathEntry> it = cpes.listIterator(); it
				.hasNext();) {
			ClasspathEntry cpe = it.next();
			IFile file = project.getFile(cpe.name);
			// Missing files count as linked, which sends them to the migrator's SDK lookup instead
			// of being added as local files.
			if (!file.exists() || file.isLinked()) {
				linked.add(cpe);
			} else {
				local.add(cpe);
			}
		}
	}

	/**
	 * Returns a sdks list where the best match lays first, <br>
	 * using the number of remaining swcs (less is better).
	 * 
	 * @return sdks
	 */
	private List<ISdk> getOrderSdksForLibEntries(
			final List<ClasspathEntry> cpes, final List<ISdk> sdks) {

		List<ISdk> resultSdks = new ArrayList<ISdk>();
		List<Integer> order = new ArrayList<Integer>();

		for (ISdk sdk : sdks) {
			int entryCount = filter(cpes, sdk).size();
			int index = 0;
			for (int otherCount : order) {
				if (entryCount < otherCount)
					break;
				index++;
			}
			resultSdks.add(index, sdk);
			order.add(index, entryCount);
		}
		return resultSdks;
	}

	/**
	 * Returns a copy of the entries without those provided by the sdk.
	 */
	private List<ClasspathEntry> filter(List<ClasspathEntry> cpes, ISdk sdk) {
		cpes = new ArrayList<ClasspathEntry>(cpes);
		for (ListIterator<ClasspathEntry> it = cpes.listIterator(); it
				.hasNext();) {
			ClasspathEntry cpe = it.next();
			for (ISdkSwc swc : sdk.getSwcs()) {
				// Only the file name is compared, so an SDK swc in any folder removes an entry
				// with that bare name.
				if (swc.getRelativePath().lastSegment().equals(cpe.name)) {
					it.remove();
					break;
				}
			}
		}
		return cpes;
	}

	public List<ClasspathEntry> getSourceFolders() {
		return classpath.getSourceFolders();
	}

	public int getOldClasspathIndex(ClasspathEntry newEntry) {
		Iterator<ClasspathEntry> it = classpath.iterator();
		String newEntryName;

		// SDK-based entries are looked up by the last segment of their path only, e.g.
		// frameworks/libs/x.swc is compared as x.swc.
		if (newEntry.sdkBased) {
			newEntryName = new Path(newEntry.name).lastSegment();
		} else {
			newEntryName = newEntry.name;
		}

		int i = 0;
		while (it.hasNext()) {
			ClasspathEntry entry = it.next();
			if (newEntryName.equals(entry.name)) {
				return i;
			}
			i++;
		}
		// -1 marks an entry absent from the old classpath, which places it first when the migrator
		// sorts.
		return -1;

	}
}
