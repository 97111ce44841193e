/*
 * Represents one referenced project beneath a "Referenced Projects" node, labelled with the
 * project's name. Its children are rebuilt on each call: one resource node per source container of
 * the project that is neither an SDK SWC container nor carries an export marker. Each of those
 * nodes is tied to the base project that does the referencing. A project that is not accessible
 * shows no children, and the indirect flag only changes the icon.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.core.projectExport.ProjectExportMarkerHandler;
import com.mitator.fdt.core.resourcemodel.FDTResourceModel;
import com.mitator.fdt.core.resourcemodel.ResourceProject;
import com.mitator.fdt.core.resourcemodel.SourceUnitContainer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class VirtualReferencedProjectFolder extends VirtualFolder<VirtualModelNode>{

	private final IProject project;
	private final boolean indirect;
	private final IProject baseProject;

	public VirtualReferencedProjectFolder(
			VirtualReferencedProjectsFolder parent,IProject baseProject, IProject project, boolean indirect) {
		this.parent = parent;
		this.baseProject = baseProject;
		this.project = project;
		this.indirect = indirect;
		this.name = project.getName();
	}

	@Override
	public Object[] getChildren() {
		// isAccessible is false for a closed or missing project, so the resource model is not
		// queried for one.
		if (project.isAccessible()) {
			ResourceProject resourceProject = FDTResourceModel.INSTANCE.getProject(project);
            List<SourceUnitContainer> sourceContainers = resourceProject.getSourceContainers();
            List<SourceUnitContainer> sdkSwcsContainers = resourceProject.getSdkSwcsContainers();
		    List<Object> result = new ArrayList<Object>();
		    for (SourceUnitContainer suc : sourceContainers) {
		        if (!sdkSwcsContainers.contains(suc)) {
		            IResource resource = suc.getResource();
		            if (!ProjectExportMarkerHandler.hasMarker(resource)) {
		                result.add(new VirtualResourceModel(resource, baseProject));
		            }
		        }
		    }
		    return result.toArray();
		}
		return empty;
	}

	public IProject getProject() {
		return project;
	}

	
	public IProject getBaseProject() {
		return baseProject;
	}

	@Override
	public String getImageName() {
		// Indirect references get pale icons whether the project is open or closed, while a closed
		// direct reference returns null. For example, indirect and closed gives
		// closed_project_pale.gif, direct and open gives fProject.gif, and direct and closed gives
		// null.
		return indirect ? (project.isOpen() ? "icons/full/elcl16/fProject_pale.gif" : "icons/full/elcl16/closed_project_pale.gif") : (project.isOpen() ? "icons/full/elcl16/fProject.gif" : null);
	}

	@Override
	public Object getLabelObject() {
		return project;
	}
}
