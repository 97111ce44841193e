package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.FDTCorePlugin;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class TODOCleaner implements IResourceVisitor {

	private IProgressMonitor fMonitor;

	public TODOCleaner(IProgressMonitor monitor) {
		this.fMonitor = monitor;
		this.fMonitor.beginTask("cleaning...", IProgressMonitor.UNKNOWN);
	}

	public boolean visit(IResource resource) throws CoreException {
		if (fMonitor != null && resource != null && resource.getLocation() != null) {
			fMonitor.subTask("remove tasks: " + resource.getLocation().toString());
		}
		try {
			// DEPTH_ZERO limits the search to this resource, and true also matches subtypes of the
			// task marker type.
			IMarker[] markers = resource.findMarkers(IMarker.TASK, true, IResource.DEPTH_ZERO);
			for (int i = 0; i < markers.length; i++) {
				// Catching per marker keeps one failed delete from stopping the rest.
				try {
					IMarker marker = markers[i];
					if (marker.getAttribute("fdt.todoMarkerId") != null) {
						marker.delete();
					}
				} catch (CoreException e) {
					FDTCorePlugin.log(e);
				}
			}
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
		return true;
	}
}
