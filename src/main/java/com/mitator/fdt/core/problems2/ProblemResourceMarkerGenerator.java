/*
 * Replaces the problem markers on a compilation unit's file with one new marker per reported
 * problem. generateResourceMarker runs a single workspace operation scoped to the file. That
 * operation first deletes existing problem markers, then creates markers of the configured type
 * carrying message, severity, problem ID and character range. Failures are logged rather than
 * thrown.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.FDTCoreConstants;
import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ProblemResourceMarkerGenerator {

	private final ICompilationUnit compilationUnit;
	private final String markerType;
	private final IProgressMonitor monitor;

	public ProblemResourceMarkerGenerator(ICompilationUnit compilationUnit, String markerType, IProgressMonitor monitor) {
		this.compilationUnit = compilationUnit;
		this.markerType = markerType;
		this.monitor = monitor;
	}

	public void generateResourceMarker(final List<IProblem> problems) {

		try {

			final IFile file = compilationUnit.getFile();

			// Running the delete and creates as one IWorkspaceRunnable, with the file as
			// scheduling rule and AVOID_UPDATE, batches them into a single resource change.
			FDTCorePlugin.getWorkspace().run(new IWorkspaceRunnable() {

				public void run(IProgressMonitor monitor) throws CoreException {

					try {
						if (file.exists()) {

							// This removes IMarker.PROBLEM markers and their subtypes at any
							// depth. Markers of markerType are cleared here only if that type is a
							// subtype of IMarker.PROBLEM.
							file.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);

							// A null problem list still clears the old markers and then creates
							// none. The loop iterates over a copy rather than the caller's list.
							List<IProblem> problems2 = null;
							if(problems != null)
							problems2 = new ArrayList<IProblem>(problems);
							else
								problems2 = new ArrayList<IProblem>();
							for (IProblem p : problems2) {
								createMarker(file, p);
							}

						}
					} catch (Throwable e2) {
						FDTCorePlugin.log(e2);
					}

				}

			}, file, IWorkspace.AVOID_UPDATE, monitor);
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
	}

	private IMarker createMarker(IFile file, IProblem p) {
		HashMap<String, Comparable> map = new HashMap<String, Comparable>();
		map.put(IMarker.MESSAGE, p.getText());
		map.put(IMarker.SEVERITY, p.getSeverity());
		map.put(FDTCoreConstants.FLASH_PROBLEM_TYPE, p.getID());

		map.put(IMarker.CHAR_START, p.getOffset());
		// CHAR_END is exclusive. For example, offset 10 and length 5 give start 10 and end 15.
		map.put(IMarker.CHAR_END, p.getOffset() + p.getLength());
		// A non-transient marker is saved with the workspace and survives a restart.
		map.put(IMarker.TRANSIENT, false);

		try {
			// On failure the error is logged and null is returned. generateResourceMarker ignores
			// the return value either way.
			IMarker marker = file.createMarker(markerType);
			marker.setAttributes(map);
			return marker;
		} catch (CoreException e1) {
			FDTCorePlugin.log(e1);
			e1.printStackTrace();
		} 
		return null;
	}

}
