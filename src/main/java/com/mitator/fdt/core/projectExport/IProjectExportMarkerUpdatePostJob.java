/*
 * Callback that the marker-correction job runs with the project once its markers are reconciled.
 */
package com.mitator.fdt.core.projectExport;

import org.eclipse.core.resources.IProject;

public interface IProjectExportMarkerUpdatePostJob {
	public void run(IProject project);

}
