/*
 * Writes one .launch file per application into the project's launch folder: the main application,
 * each other listed application, then each module. Every file starts from the same XML template
 * under the plugin path and is filled with the main class, project name and output SWF path.
 * Launch files that already exist are kept as they are.
 */
package com.cydato.converter;

import com.cydato.builder.LaunchConfigBuilder;
import com.cydato.model.Module;
import com.cydato.model.Project;
import com.mitator.fdt.core.flexProjectImporter.wizard.Activator;

import java.io.File;

import org.eclipse.core.runtime.Path;

public class FlexLaunchConfigCreator implements ILaunchConfigCreator {
	private static final String LAUNCH_CONFIG_FOLDER = "/launch" ;
	private static final String LAUNCH_TEMPLATE_FLEX = "/xml/templates/flexLaunch.xml";
	private LaunchConfigBuilder builder;
	private final Project fdtProjectModel;
	private Path pluginPath;

	public FlexLaunchConfigCreator(Project fdtProjectModel) {
		this.fdtProjectModel = fdtProjectModel;
		this.pluginPath = Activator.getPluginPath(); 
	}

	@Override
	public void create(File path) {
		// The main class is the default source folder name joined to the application path, so
		// "src" and "Main.mxml" give "src/Main.mxml".
		String mainClass = new StringBuilder().append(fdtProjectModel.getDefaultSourceFolder().getName()).append("/").append(fdtProjectModel.getMainApplication()).toString();
		generateFile(path, fdtProjectModel.getMainApplication(), mainClass, false);
		for(String applicationName : fdtProjectModel.getApplications()) {
			mainClass = new StringBuilder().append(fdtProjectModel.getDefaultSourceFolder().getName()).append("/").append(applicationName).toString();
			generateFile(path, applicationName, mainClass, false);
		}
		// Modules use their destination path for the SWF name and pass their source path through
		// unchanged as the main class.
		for(Module module : fdtProjectModel.getModules()) {
			generateFile(path, module.getDestinationPath(), module.getSourcePath(), true);
		}
	}

	private void generateFile(File path, String applicationName, String mainClass, boolean isModule) {
		// A fresh builder per file keeps attributes set for one launch config out of the next.
		builder = new LaunchConfigBuilder();
		builder.load(new File(pluginPath + LAUNCH_TEMPLATE_FLEX));
		builder.setAttribute("MAIN_CLASS", mainClass);
		builder.setAttribute("PROJECT_NAME", fdtProjectModel.getName());

		// For example, "com/app/Main.mxml" yields "Main", and with output folder "bin" both OUTPUT
		// and START_SWF_LOCATION become "bin/Main.swf".
		String name = applicationName;
		// file name without directory and extension
		String startSWF = name.substring(name.lastIndexOf('/') + 1, name.lastIndexOf('.'));
		
		builder.setAttribute("OUTPUT", new StringBuilder().append(fdtProjectModel.getDefaultOutputFolder()).append("/").append(startSWF).append(".swf").toString());
		builder.setAttribute("START_SWF_LOCATION", new StringBuilder().append(fdtProjectModel.getDefaultOutputFolder()).append("/").append(startSWF).append(".swf").toString());

		// START_SWF_WITH is set only for the apollonature project type.
		if(fdtProjectModel.getProjectType().equals("com.adobe.flexbuilder.apollo.apollonature")) {
			builder.setAttribute("START_SWF_WITH", "AIR Debug Launcher");
		}

		builder.setListEntry("org.eclipse.debug.core.MAPPED_RESOURCE_PATHS", new StringBuilder().append("/").append(fdtProjectModel.getName()).toString());

		File launchConfigs = new File(path + LAUNCH_CONFIG_FOLDER);
		if(!launchConfigs.exists()) {
			launchConfigs.mkdirs();
		}

		// The Module- prefix is added after the SWF attributes are set, so it changes only the
		// launch file name, such as Module-Chart.launch, and not the output SWF path.
		if(isModule) {
			startSWF = new StringBuilder().append("Module-").append(startSWF).toString();
		}

		File launchConfig = new File (new StringBuilder().append(path).append(LAUNCH_CONFIG_FOLDER).append("/").append(startSWF).append(".launch").toString());
		// An existing file with the same name is never overwritten.
		if(! launchConfig.exists()) {
			builder.save(launchConfig);
		}
	}
}
