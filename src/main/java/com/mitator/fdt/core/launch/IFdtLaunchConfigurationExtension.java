package com.mitator.fdt.core.launch;

import org.jdom.Element;

/**
 * Turns a launch configuration, given by its memento path, into Ant XML elements.
 */
public interface IFdtLaunchConfigurationExtension {	
	/**
	 * @param path - ILaunchConfiguration memento path
	 * @param dependencyHandler - a handler to add dependencies required by this configuration
	 */
	Element translateToAntXmlTarget(String path, ILaunchConfigurationsDependencyHandler dependencyHandler);
	/**
	 * @param path - ILaunchConfiguration memento path
	 */
	Element createAntProjectFor(String path);
}
