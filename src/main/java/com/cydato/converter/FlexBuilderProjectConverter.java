/*
 * Converts queued Eclipse projects one at a time. For each project, its natures decide a type and
 * a project model is built from the project folder. Launch configurations are then written, and
 * the workspace project is reconfigured from that model. The current project and model live in
 * fields that the private helpers read, so convertProject must set them before any helper runs.
 * Parser and core errors for one project are logged, and the loop moves on to the next.
 */
package com.cydato.converter;

import com.cydato.builder.ProjectModelBuilder;
import com.cydato.error.FlexPropertiesFileParserError;
import com.cydato.model.ExternalLinkedResource;
import com.cydato.model.LinkedResource;
import com.cydato.model.Project;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IDefaultOutputFolder;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class FlexBuilderProjectConverter {
	/**
	 * Projects are converted in insertion order, and a project added twice is converted twice.
	 */
	private List<IProject> projectsToConvert = new ArrayList<IProject>();
	private Project fdtProjectModel;
	private IProject project;
	private String sdkName;
	private String playerVersion;
	private IProjectType projectType;

	public void addProjects(List<IProject> projectsToConvert) {
		this.projectsToConvert.addAll(projectsToConvert);
	}

	public void addProject(IProject project) {
		this.projectsToConvert.add(project);
	}

	/**
	 * The SDK name, player version and project type are stored once and applied to every queued
	 * project. The queue is not cleared, so a second call converts the same projects again.
	 */
	public void convert(Boolean removeFlexBuilderNature, String sdkName, String playerVersion, IProjectType projectType) {
		this.sdkName = sdkName;
		this.playerVersion = playerVersion;
		this.projectType = projectType;
		for(IProject project : projectsToConvert) {
			convertProject(project, removeFlexBuilderNature);
		}
	}

	private void convertProject(IProject project, Boolean removeFlexBuilderNature) {
		this.project = project;
		URI locationURI = project.getLocationURI();
		ProjectModelBuilder builder = new ProjectModelBuilder();

		try {
			// The type is read from the natures before removeFlexBuilderNature clears them. The
			// model is built from the project's properties files before that method can delete
			// them.
			ProjectTypeAnalyzer typeAnalyzer = new ProjectTypeAnalyzer(project.getDescription());
			String type =  typeAnalyzer.getType();
			builder.build(new File(locationURI), project.getName(), sdkName, type);
			fdtProjectModel = builder.getProjectModel();

			ILaunchConfigCreator launchConfigCreator = new LaunchConfigCreator(fdtProjectModel, type);
			launchConfigCreator.create(new File(locationURI));
			
			if(removeFlexBuilderNature) {
				removeFlexBuilderNature();
			}
			// Linked resources and the output folder go through the IFlashProject adapter, and
			// those helpers skip silently when it is null, so they run only after the project has
			// been configured here.
			addFlashNature();
			addLinkedResourcesToProject();
			addMissingLinkedResourcesToProject();
			setDefaultOutputFolder();
		} catch (FlexPropertiesFileParserError e) {
			FDTUIPlugin.log(e);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * Replaces the whole nature and builder lists with empty arrays, so every nature and builder
	 * is dropped, not only selected ones. It then deletes the three properties files if they are
	 * present. A CoreException stops the remaining steps and is only logged.
	 */
	private void removeFlexBuilderNature() {
		try {
			IProjectDescription description = null;
			description = project.getDescription();
			String[] natures = new String[] {};
			ICommand[] builders = new ICommand[] {};
			description.setBuildSpec(builders);
			description.setNatureIds(natures);
			project.setDescription(description, null);
			
			IFile flexPropertiesFile =  project.getFile(".flexProperties");
			
			if(flexPropertiesFile.exists()) {
				flexPropertiesFile.delete(false, null);
			}
			IFile asPropertiesFile =  project.getFile(".actionScriptProperties");
			if(asPropertiesFile.exists()) {
				asPropertiesFile.delete(false, null);
			}
			IFile libPropertiesFile =  project.getFile(".flexLibProperties");
			if(libPropertiesFile.exists()) {
				libPropertiesFile.delete(false, null);
			}
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * Each missing external library gets the same path-variable link as an external linked
	 * resource.
	 */
	private void addMissingLinkedResourcesToProject() {
		for(ExternalLinkedResource lib : fdtProjectModel.getMissingExternalLibs()) {
			addLinkedResource(lib.getPathVariableName(), lib.getLocationURI());
		}
	}

	/**
	 * Does nothing when the project does not adapt to IFlashProject.
	 */
	private void setDefaultOutputFolder() {
		IFlashProject flashProject = this.project.getAdapter(IFlashProject.class);
		if(flashProject == null) {
			return;
		}
		IDefaultOutputFolder defaultOutputFolder = flashProject.getDefaultOutputFolder();
		defaultOutputFolder.setFolder(fdtProjectModel.getDefaultOutputFolder());
	}

	/**
	 * Sorts each model entry three ways. External resources become path-variable links. Entries
	 * typed "source" become classpath folders. Any other entry becomes a classpath file. Folders
	 * and files are looked up by name relative to the project root.
	 */
	private void addLinkedResourcesToProject() {
		for(LinkedResource linkedResource : fdtProjectModel.getLinkedResources()) {
			if (linkedResource instanceof ExternalLinkedResource) {
				ExternalLinkedResource external = (ExternalLinkedResource)linkedResource;
				addLinkedResource(external.getPathVariableName(), external.getLocationURI());
			} else if ("source".equals(linkedResource.getType())) {
				IFolder srcFolder = project.getFolder(linkedResource.getName());
				addClasspathEntry(srcFolder);
			} else {
				IResource lib = project.getFile(linkedResource.getName());
				addClasspathEntry(lib);
			}
		}
	}

	/**
	 * Registers name as a workspace path variable pointing at locationUri, then creates a
	 * project-root file "<name>.swc" linked through that variable. ALLOW_MISSING_LOCAL lets the
	 * link exist even if the library is absent on disk. For name "LIB" the link is LIB.swc,
	 * resolving to the variable's value. If LIB.swc already exists, nothing is linked and no
	 * classpath entry is added. A failed variable registration is logged, and the link is still
	 * attempted.
	 */
	private void addLinkedResource(String name, String locationUri) {
		IPathVariableManager pathManager = this.project.getWorkspace().getPathVariableManager();
		IPath path = new Path(locationUri);
		
		try {
			pathManager.setValue(name, path);
		} catch (CoreException e1) {
			FDTUIPlugin.log(e1);
		}
		
		IPath pathVarName = new Path(name);
		IResource target = null;
		
		target = project.getFile(pathVarName + ".swc");
		if (!target.exists()) {
			try {
				((IFile)target).createLink(pathVarName, IResource.ALLOW_MISSING_LOCAL, null);
				addClasspathEntry(target);
			} catch (CoreException e) {
				FDTUIPlugin.log(e);
			}
		}
	}

	/**
	 * Without the IFlashProject adapter the resource is not added to any classpath.
	 */
	private void addClasspathEntry(IResource target) {
		IFlashProject flashProject = this.project.getAdapter(IFlashProject.class);
		if(flashProject == null) {
			return;
		}
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		classpath.addResource(target);
	}

	/**
	 * Problem markers on the project and all its members are cleared before it is configured with
	 * the stored SDK, player version and type and given the nature. Projects that do not adapt to
	 * IFlashProject are left untouched.
	 */
	private void addFlashNature() {
		IFlashProject flashProject = this.project.getAdapter(IFlashProject.class);
		if(flashProject != null) {
			try {
				project.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
				flashProject.configure(sdkName, playerVersion, projectType);
				flashProject.addNature(null);
			} catch (CoreException e) {
				FDTUIPlugin.log(e);
			}
		}
	}
}
