/*
 * Public entry point over FDTResourceModel: each method forwards unchanged to the singleton's
 * package-private counterpart, so code outside this package can drive building and updating. The
 * first call to any of these methods triggers the model's initial workspace scan.
 */
package com.mitator.fdt.core.resourcemodel;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;

public enum FDTResourceModelBuilder {
	INSTANCE;

	public void initModel() {
		FDTResourceModel.INSTANCE.initModel();
	}

	public void renewModel(IProject project) {
		FDTResourceModel.INSTANCE.renewModel(project);
	}

	public boolean isModelBuild(IProject project) {
		return FDTResourceModel.INSTANCE.isModelBuild(project);
	}

	public void updateModel(IResourceDelta delta, List<IResource> removedResourceFromClassPath) {
		FDTResourceModel.INSTANCE.updateModel(delta,removedResourceFromClassPath);
	}

	public void addProject(IProject project) {
		FDTResourceModel.INSTANCE.addProject(project);
	}

	public void removeProject(IProject project) {
		FDTResourceModel.INSTANCE.removeProject(project);
	}

}
