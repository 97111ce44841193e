/*
 * Groups the referenced-project nodes under one "Referenced Projects" entry whose parent is the
 * owning project. Its error and warning flags are public fields that it never assigns itself. Its
 * icon gains an overlay chosen from the first problem marker on the owning project.
 * getNodesToRefreshOn collects the child nodes that belong to a given referenced project.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.internal.ui.util.IconManager;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;

public class VirtualReferencedProjectsFolder extends VirtualFolder<VirtualReferencedProjectFolder> {

	public boolean hasError;
	public boolean hasWarning;
	private IProject project;

	public VirtualReferencedProjectsFolder(IProject project) {
		this.project = project;

		this.parent = this.project;
		this.name = "Referenced Projects";
	}

	@Override
	public boolean hasError() {
		return hasError;
	}

	@Override
	public boolean hasWarning() {
		return hasWarning;
	}

	public void getNodesToRefreshOn(IProject project, List<Object> nodes) {
		for (VirtualReferencedProjectFolder pf : children) {
			// The parameter shadows the field, so this compares against the project passed in, not
			// the owning one; each match is appended to the caller's list.
			if (pf.getProject().equals(project)) {
				nodes.add(pf);
			}
		}
	}

	@Override
	public String getImageName() {
		return "project_references";
	}

	@Override
	public ImageDescriptor decorateDescriptor(ImageDescriptor imageDescriptor) {
		try {
			// Only markers on the project resource itself count (depth zero), with subtypes of the
			// problem marker included, and only the first one returned decides the overlay. With
			// no markers the type stays 0 and the descriptor is returned as is.
			IMarker[] m = project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
			int specialProblemType = 0;
			if (m.length > 0) {
				specialProblemType = m[0].getAttribute("com.mitator.fdt.core.flashProblemSpecialType", 0);
			}

			// 1: cyclic reference, 2: access problem
			if (specialProblemType == 1) {
				return IconManager.decorateImageDescriptorTopLeft(imageDescriptor, FDTPluginImages.getImageDescriptor("icons/full/obj16/over_cycle.gif"));
			} else if (specialProblemType == 2) {
				return IconManager.decorateImageDescriptorBottomLeft(imageDescriptor, FDTPluginImages.getImageDescriptor("icons/full/obj16/over_access.gif"));
			} else {
				return imageDescriptor;
			}
		} catch (CoreException e) {
			// If the marker lookup fails, the error is logged and the undecorated descriptor is
			// returned.
			FDTUIPlugin.log(e);
		}
		return imageDescriptor;
	}

}
