/*
 * Holds a fixed project name with its ProjectModel, whose model can be swapped from within the
 * package through setProjectModel.
 */
package com.mitator.fdt.core.outermodel;

public class ProjectModelRef {

	public final String projectName;
	private ProjectModel projectModel;

	protected ProjectModelRef(String projectName, ProjectModel projectModel) {
		super();
		this.projectName = projectName;
		this.projectModel = projectModel;
	}

	public ProjectModel getProjectModel() {
		return projectModel;
	}

	protected void setProjectModel(ProjectModel projectModel) {
		this.projectModel = projectModel;
	}

	public String getProjectName() {
		return projectName;
	}

}
