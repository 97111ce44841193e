/*
 * Delegates to a launch config writer chosen by project type. The flexnature, actionscriptnature
 * and apollonature types use the application writer, and flexlibnature uses the library writer.
 * The choice is made once in the constructor, and create only forwards the folder.
 */
package com.cydato.converter;

import com.cydato.builder.LibLaunchConfigCreator;
import com.cydato.model.Project;

import java.io.File;

public class LaunchConfigCreator implements ILaunchConfigCreator {

	private ILaunchConfigCreator creator;

	public LaunchConfigCreator(Project fdtProjectModel, String type) {
		if(type.equals("com.adobe.flexbuilder.project.flexnature") || type.equals("com.adobe.flexbuilder.project.actionscriptnature")) {
			creator = new FlexLaunchConfigCreator(fdtProjectModel);
		} else if(type.equals("com.adobe.flexbuilder.project.flexlibnature")) {
			creator = new LibLaunchConfigCreator(fdtProjectModel);
		} else if(type.equals("com.adobe.flexbuilder.apollo.apollonature")) {
			creator = new FlexLaunchConfigCreator(fdtProjectModel);
		}
	}

	@Override
	public void create(File launchConfigFile) {
		creator.create(launchConfigFile);
	}
}
