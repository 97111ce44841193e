/*
 * Stores export exclusion as workspace markers of a single type, placed directly on each excluded
 * file and folder. Excluding a container marks it and every descendant. Including a resource
 * removes the markers below it and on every ancestor, since a marked ancestor would still claim
 * it. propagateMarkersUpwards keeps a folder's marker consistent with its members after changes.
 * getExcludedResources reduces the marker tree to its topmost marked resources, the form the
 * exclude file stores. The public operations do nothing when the project is not accessible.
 */
package com.mitator.fdt.core.projectExport;

import com.mitator.fdt.core.FDTCorePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Markers flag resources that are excluded from the project export. Every
 * file is considered to be included if not marked. Markers are not cascading
 * themselves but need to be set for every folder/file separately.
 */
public class ProjectExportMarkerHandler {

	public ProjectExportMarkerHandler() {
		super();
	}

	public void createMarkers(IProject project,
			List<IResource> resourcesToExclude) {
		if (project.isAccessible()) {
			try {
				// Existing markers are cleared across the whole project first, so the result
				// mirrors exactly the given list.
				project.deleteMarkers("com.mitator.fdt.core.notExportMarker", true,
						IResource.DEPTH_INFINITE);
				for (IResource resource : resourcesToExclude) {
					createMarkers(resource);
				}
			} catch (CoreException e) {
				FDTCorePlugin.log(e);
			}
		}
	}

	/**
	 * Marks the resource and, recursively, every member below it, because markers do not cascade.
	 */
	public void createMarkers(IResource resource) throws CoreException {
		if (resource.getProject().isAccessible()) {
			createMarker(resource);
			if (resource instanceof IContainer) {
				for (IResource r : ((IContainer) resource).members()) {
					createMarkers(r);
				}
			}
		}
	}

	/**
	 * @param c
	 * @throws CoreException
	 * @return true if a marker was set or deleted
	 */
	public boolean propagateMarkersUpwards(IContainer c)
			throws CoreException {
		// Returns true only when this container's own marker was created or removed. Example: an
		// unmarked folder whose two children are both marked gets a marker, and then its parent is
		// checked the same way.
		if (c.exists() && c.getProject() != null && c.getProject().isAccessible()) {
			IResource[] members = c.members();
			boolean markCurrent = hasMarker(c);
			// Starting from the container's own state means an empty container keeps whatever it
			// had, because with no members markAll stays equal to markCurrent.
			boolean markAll = markCurrent;
			for (IResource r : members) {
				if (hasMarker(r)) {
					markAll = true;
				} else {
					markAll = false;
					break;
				}
			}
			if (markCurrent) {
				if (markAll) {
					return false;
				} else {
					// A marked folder with an unmarked member loses its marker, along with those
					// of all its ancestors, since none of them is fully excluded anymore.
					deleteMarkersOfPath(c);
					return true;
				}
			} else {
				if (markAll) {
					createMarker(c);
					// The parent's result is ignored. The recursion keeps climbing while each
					// newly marked folder completes its parent's set of marked members.
					propagateMarkersUpwards(c.getParent());
					return true;
				} else {
					return false;
				}
			}

		} else {
			// can be called while closing the project, or for a container removed since (e.g. a
			// renamed package folder)
			return false;
		}
	}

	private void deleteMarker(IResource resource) throws CoreException {
		resource.deleteMarkers("com.mitator.fdt.core.notExportMarker", true,
				IResource.DEPTH_ZERO);
	}

	/**
	 * Removes only the marker on the resource and on each ancestor, walking getParent until null;
	 * descendants keep theirs.
	 */
	public void deleteMarkersOfPath(IResource resource) throws CoreException {
		if (resource.getProject().isAccessible()) {
			while (resource != null) {
				deleteMarker(resource);
				resource = resource.getParent();
			}
		} else {
			return;
		}
	}

	private IMarker createMarker(IResource resource) throws CoreException {
		return resource.createMarker("com.mitator.fdt.core.notExportMarker");
	}

	/**
	 * Checks only the resource itself (depth zero); a nonexistent resource counts as unmarked.
	 */
	public static boolean hasMarker(IResource resource) {
		if (resource.getProject().isAccessible()) {
			try {
				if (resource.exists()
						&& resource
								.findMarkers(
										"com.mitator.fdt.core.notExportMarker",
										true, IResource.DEPTH_ZERO).length > 0) {
					return true;
				}
			} catch (CoreException e) {
				FDTCorePlugin.log(e);
			}
		}
		return false;
	}

	public List<IResource> getExcludedResources(IProject project)
			throws CoreException {
		List<IResource> target = new ArrayList<IResource>();
		if (project.isAccessible())
			collectMarkedResources(project, target);
		return target;
	}

	/**
	 * Stops descending at the first marked resource, so a marked folder is reported once instead
	 * of together with all its marked members.
	 */
	private void collectMarkedResources(IResource resource,
			List<IResource> target) throws CoreException {
		if (hasMarker(resource))
			target.add(resource);
		else if (resource instanceof IContainer) {
			for (IResource member : ((IContainer) resource).members()) {
				collectMarkedResources(member, target);
			}
		}
	}

	/**
	 * Removes markers on the resource and on everything below it, but not on its ancestors.
	 */
	public void deleteMarkersDownwards(final IResource r) throws CoreException {
		if (r.getProject().isAccessible())
			r.deleteMarkers("com.mitator.fdt.core.notExportMarker", true,
					IResource.DEPTH_INFINITE);
	}

}
