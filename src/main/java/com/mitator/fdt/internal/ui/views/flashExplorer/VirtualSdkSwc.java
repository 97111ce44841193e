/*
 * Represents one SDK library entry under an SDK folder node, identified by its path, the classpath
 * configuration resource and its raw classpath name. Expanding it first requests a build if the
 * project is unbuilt. It then asks the project model for the source container at this path and
 * wraps that container's children for the explorer. Its error state comes from SDK problem markers
 * on the classpath configuration file whose raw-name attribute matches this entry.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.ISourceContainerModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Represents a swc in the SDK of the FlashExplorer.
 * 
 */
public class VirtualSdkSwc extends VirtualFolder<Object> {

	private final IPath path;
	private final IResource classPathConfigFile;
	public final String rawName;
	private IProject project;

	public VirtualSdkSwc(Object parent, IProject project, IPath path,
			IResource cpfile, String rawName) {
		this.classPathConfigFile = cpfile;
		this.parent = parent;
		this.project = project;
		this.rawName = rawName;
		// The display name is the path's string form, while rawName is kept separately for
		// matching against problem markers.
		name = path.toString();
		this.path = path;
	}

	/**
	 * Returns an empty array when there is no project, no project model yet, or no source
	 * container registered for this path.
	 */
	public Object[] getChildren() {
		if (project != null) {
			if (getParent() instanceof VirtualSdkFolder) {
				VirtualSdkFolder virtualSdkFolder = (VirtualSdkFolder) getParent();
				// Under an SDK folder, the shared buildRequest flag limits the build check to the
				// first child expanded; a swc with any other parent checks on every expansion.
				if(!virtualSdkFolder.buildRequest ){
					virtualSdkFolder.buildRequest = true;
					FDTUIPlugin.ifProjectIsUnbuildBuildComplete(project,null);
				}
			} else {
				FDTUIPlugin.ifProjectIsUnbuildBuildComplete(project,null);
			}
			ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(
					project);
			if (projectModel != null) {
				ISourceContainerModel library = projectModel
						.getSdkSwcSourceContainer(path);
				if (library != null) {
					List<IFEElement> children = FlashExplorerContentProvider
							.wrap(library.getChildrenIncludingLocals(), project);
					return children.toArray();
				}
			}
		}
		return new Object[0];
	}

	@Override
	public boolean hasError() {
		if (classPathConfigFile != null) {
			try {
				IMarker[] findMarkers = classPathConfigFile.findMarkers(
						"com.mitator.fdt.core.ProjectSdkProblemMarker", true,
						IResource.DEPTH_ONE);
				for (IMarker m : findMarkers) {
					// A marker whose raw-name attribute equals this entry's rawName marks the
					// entry as broken; a marker without the attribute yields null and never
					// matches.
					if (rawName.equals(m.getAttribute(
							"com.mitator.fdt.coreClasspathEntryRawName", null))) {
						return true;
					}
				}
			} catch (CoreException e) {
				FDTCorePlugin.log(e);
				// A failed marker lookup is logged and shown as an error rather than as a clean
				// entry.
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares project, name, rawName, path and configuration file, separately from equals, which
	 * is left to the superclass; this instance's project and classPathConfigFile must not be null.
	 */
	public boolean equalTo(VirtualSdkSwc swc) {
		if (project.equals(swc.project) && swc.name.equals(name)
				&& swc.rawName.equals(rawName) && swc.path.equals(path)
				&& classPathConfigFile.equals(swc.classPathConfigFile))
			return true;
		return false;
	}

	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String getImageName() {
		return "icons/full/elcl16/swc_library.gif";
	}

	public IProject getProject() {
		return project;
	}

}
