/*
 * Singleton root of the resource model, mapping each open, accessible workspace project that has
 * the required nature to a ResourceProject. The map is built when the enum constant is first
 * initialised: all project models are created, then each builds its source containers. renewModel,
 * addProject and removeProject replace, insert or drop single entries, while updateModel runs an
 * AddRemoveResourceVisitor over a delta to patch existing entries. The root has a null parent, and
 * its resource is the workspace root.
 */
package com.mitator.fdt.core.resourcemodel;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public enum FDTResourceModel implements ResourceModel {
	INSTANCE;

	private Map<IProject, ResourceProject> projectModels;

	/**
	 * Runs on first access to INSTANCE, so any such access triggers the full workspace scan.
	 */
	FDTResourceModel() {
		projectModels = initModels();
	}

	private Map<IProject, ResourceProject> initModels() {
		Map<IProject, ResourceProject> projectModels = new HashMap<IProject, ResourceProject>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot()
				.getProjects()) {
			if (isOpenFlashProject(project))
				projectModels.put(project, createNewProjectModel(project));
		}
		// Containers are built only after every qualifying project is in the map.
		for (ResourceProject project : projectModels.values()) {
			project.buildSourceContainerModels();
		}
		return projectModels;
	}

	private boolean isOpenFlashProject(IProject project) {
		try {
			if (project.isAccessible() && project.isOpen()
					&& project.hasNature("com.mitator.fdt.core.FlashNature"))
				return true;
		} catch (CoreException e) {
			// A failure while checking the project is logged and counts as false.
			FDTCorePlugin.log(e);
		}
		return false;
	}

	/**
	 * Returns a live view of the map's values, not a copy.
	 */
	public Collection<ResourceProject> getProjects() {
		return projectModels.values();
	}

	public ResourceProject getProject(IProject project) {
		return projectModels.get(project);
	}

	public Collection<ResourceModel> getChildren() {
		Collection<ResourceModel> result = new ArrayList<ResourceModel>();
		result.addAll(projectModels.values());
		return result;
	}

	public ResourceModel getParent() {
		return null;
	}

	public IResource getResource() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	/**
	 * A project that no longer qualifies, for example one that is now closed, loses its entry.
	 */
	void renewModel(IProject project) {
		if (isOpenFlashProject(project)) {
			ResourceProject newProjectModel = createNewProjectModel(project);
			projectModels.put(project, newProjectModel);
			newProjectModel.buildSourceContainerModels();
		} else {
			projectModels.remove(project);
		}
	}

	boolean isModelBuild(IProject project) {
		if (projectModels != null && projectModels.get(project) != null)
			return true;
		return false;
	}

	/**
	 * A failure during the visit is logged, and the edits made before it stay applied.
	 */
	void updateModel(IResourceDelta delta,List<IResource> removedResourceFromClassPath) {
		try {
			delta.accept(new AddRemoveResourceVisitor(this,removedResourceFromClassPath));
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}

	}

	/**
	 * Non-qualifying projects are ignored; an existing entry for the project is replaced.
	 */
	void addProject(IProject project) {
		if (isOpenFlashProject(project)) {
			ResourceProject newProjectModel = createNewProjectModel(project);
			projectModels.put(project, newProjectModel);
			newProjectModel.buildSourceContainerModels();
		}
	}

	void removeProject(IProject project) {
		projectModels.remove(project);
	}

	private ResourceProject createNewProjectModel(IProject project) {
		return new ResourceProject(this, project,
				isProjectSourceFolder(project));
	}

	private boolean isProjectSourceFolder(IProject project) {
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		return classpath.isSourceFolder("");
	}

	/**
	 * Reading the values has no effect; the call matters only because reaching INSTANCE forces the
	 * singleton, and with it the workspace scan, to be created.
	 */
	public void initModel() {
		projectModels.values();
	}

}
