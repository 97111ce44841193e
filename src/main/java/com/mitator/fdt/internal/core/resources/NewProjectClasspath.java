/*
 * Holds classpath settings for a project not yet created: a project name, player version and SDK
 * name, with automatic writing turned off, no config file, and added libraries ignored.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.resources.IBaseClasspath;

import org.eclipse.core.resources.IFile;

public class NewProjectClasspath extends BaseClasspath implements IBaseClasspath {

	private String projectName;

	public String playerVersion;
	public String sdkName;

	public NewProjectClasspath() {
		setAutoWrite(false);
	}

	public String getSdkName() {
		return sdkName;
	}

	
	public String getPlayerVersion() {
		return playerVersion;
	}

	
	public IFile getConfigFile() {
		return null;
	}

	public void addLibrary(IFile coreFile) {
		
	}
	
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
}
