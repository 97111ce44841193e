/*
 * Creates a library launch configuration. It loads the libLaunch.xml template bundled with the
 * plugin, fills in the project name, the SWC output path and the mapped resource path from the
 * project model, and saves the result as <path>/launch/<name>.launch.
 */
package com.cydato.builder;

import com.cydato.converter.ILaunchConfigCreator;
import com.cydato.model.Project;
import com.mitator.fdt.core.flexProjectImporter.wizard.Activator;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * template keys (attribute"key") for XML
 * 
 *    MAIN_CLASS
 *    KILL_PREVIOUS_VIEWER
 *    OUTPUT 
 *    PLAYER_HEIGHT
 *    PLAYER_WIDTH
 *    PROJECT_NAME
 *    PUBLISHER_ID
 *    START_SWF_LOCATION
 *    START_SWF_WITH
 *    APP_ARGUMENTS
 *    ARGUMENTS
 *    org.eclipse.debug.core.MAPPED_RESOURCE_PATHS (list)
 *    
 *    set only value attribute
 * 
 *
 */
public class LibLaunchConfigCreator implements ILaunchConfigCreator {
	
	/**
	 * The leading slash matters because the folder is appended directly to the path text without a
	 * separator.
	 */
	private static final String LAUNCH_CONFIG_FOLDER = "/launch";
	private LaunchConfigBuilder builder;
	private final Project fdtProjectModel;
	private static final String LAUNCH_TEMPLATE_LIB = "/xml/templates/libLaunch.xml";

	public LibLaunchConfigCreator(Project fdtProjectModel) {
		this.fdtProjectModel = fdtProjectModel;
	}


		
	@Override
	public void create(File path){
		builder = new LaunchConfigBuilder();
		
		try {
		// The template path is resolved inside the plugin bundle. A read failure is only logged
		// and the method continues, so the setAttribute calls below then run on a builder whose
		// root is still null.
		InputStream openStream = Activator.getDefault()
			.getBundle()
			.getEntry(LAUNCH_TEMPLATE_LIB).openStream();
		
		try {
		// InputStreamReader uses the platform default charset. Closing the stream in finally
		// releases it whether or not parsing succeeds.
		Reader reader = new InputStreamReader(openStream);
			builder.load(reader);
		} finally {
			openStream.close();
		}
		} catch (IOException e) {
			FDTUIPlugin.log(e);
		}
	
		builder.setAttribute(LaunchConfigBuilder.PROJECT_NAME, 
			fdtProjectModel.getName());
		
		String name = fdtProjectModel.getName();
		String outputSWC = name + ".swc";
		// For example, with name "demo" and output folder "bin" the output becomes "bin/demo.swc".
		builder.setAttribute(LaunchConfigBuilder.OUTPUT, 
			fdtProjectModel.getDefaultOutputFolder() + "/" + outputSWC );
		
		// The mapped path is the workspace-relative project path, for example "/demo".
		builder.setListEntry(LaunchConfigBuilder.MAPPED_RESOURCE_PATH,
			"/" + fdtProjectModel.getName());	
		File launchConfigs = new File(path + LAUNCH_CONFIG_FOLDER);
		// The launch folder is created before saving, since FileWriter cannot create missing
		// parent folders.
		launchConfigs.mkdirs();
		File launchConfig = new File (path + LAUNCH_CONFIG_FOLDER + "/" + name + ".launch");
		builder.save(launchConfig);
	}	
	
}
