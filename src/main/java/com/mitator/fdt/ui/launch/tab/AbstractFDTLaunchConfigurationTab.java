/*
 * Base for launch tabs that looks up a workspace project by name and converts between absolute
 * paths and paths relative to that project's folder. Each helper calls getProject first. When no
 * project name is given, it returns a neutral result: the unchanged name, null or false.
 */
package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.LaunchConfigurationContext;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;

abstract public class AbstractFDTLaunchConfigurationTab extends
		AbstractLaunchConfigurationTab {


	/**
	 * Null or empty names give null; any other name gives the workspace root's handle, which may
	 * name a project that does not exist.
	 */
	public IProject getProject(String projectName) {
		if (projectName != null && projectName.length() > 0){
			return FDTUIPlugin.getWorkspace().getRoot().getProject(projectName);
		}
		
		return null;
	}

	
	protected String stripProjectLocation(String name, String projectName) {
		IProject project = getProject(projectName);
		if (project == null) {
			return name;
		}
		String workspaceLocation;
		workspaceLocation = project.getLocation().toString();
		// Backslashes become slashes so Windows paths match the slash-separated location. The
		// trailing slash keeps /ws/app from matching /ws/app2, and /ws/app/build/pre.xml becomes
		// build/pre.xml.
		name = name.replace("\\", "/");
		if (name.startsWith(workspaceLocation + "/")) {
			name = name
					.substring(workspaceLocation.length() + 1, name.length());
		}
		return name;
	}
	
	protected IPath getAbsolutePath(String projectRelativeClass, String projectName) {
		IProject project = getProject(projectName);
		if (project == null) {
			return null;
		}
		
		IPath location = project.getLocation();
		if (location == null) {
			return null;
		}
		IPath mainClassPath = location.append(projectRelativeClass);
		return mainClassPath;
	}
	
	protected boolean isProjectLocation(String name, String projectName) {
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}
		
		String workspaceLocation = project.getLocation().toString();
		name = name.replace("\\", "/");
		if (name.startsWith(workspaceLocation + "/")) {
			return true;
		}
		return false;
	}
	
	protected void setMappedResources(
			ILaunchConfigurationWorkingCopy configuration) {
		try {
			// A missing PROJECT_NAME reads as empty, so nothing is mapped; a CoreException is
			// ignored and the mapping stays as it was.
			IProject project = getProject(configuration.getAttribute(
					"PROJECT_NAME", ""));
			if (project != null){
				configuration.setMappedResources(new IResource[] { project });
			}
		} catch (CoreException e) {
			// NOP
		}
	}

	protected LaunchConfigurationContext getContext(){
		return new LaunchConfigurationContext();
	}

}
