/*
 * Keeps the haXe builder in a project's build spec: configure appends a command for
 * HaxeBuilder.BUILDER_ID unless one is already there, and deconfigure removes the first such
 * command. Both work on the project given to setProject, which must be set before either runs.
 */
package com.mitator.fdt.haxe.core;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Marks a project as a haXe project. Adding the nature adds the haXe builder to the project's
 * build spec, removing it takes the builder out again.
 */
public class HaxeNature implements IProjectNature {

	/** The nature id, as registered in plugin.xml */
	public static final String NATURE_ID = Activator.PLUGIN_ID + ".HaxeNature"; //$NON-NLS-1$

	private IProject project;

	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		// The early return means a second configure leaves the spec as it is.
		for (ICommand command : commands) {
			if (HaxeBuilder.BUILDER_ID.equals(command.getBuilderName())) {
				return;
			}
		}
		// The builder goes last: a spec of 2 commands becomes 3, with the new one at index 2.
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		ICommand command = description.newCommand();
		command.setBuilderName(HaxeBuilder.BUILDER_ID);
		newCommands[commands.length] = command;
		description.setBuildSpec(newCommands);
		// The edited spec reaches the project only through setDescription.
		project.setDescription(description, null);
	}

	public void deconfigure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			if (HaxeBuilder.BUILDER_ID.equals(commands[i].getBuilderName())) {
				// Copies around index i: with 3 commands and the builder at i = 1, index 0 is kept
				// and index 2 moves to 1. When no command matches, nothing is written.
				ICommand[] newCommands = new ICommand[commands.length - 1];
				System.arraycopy(commands, 0, newCommands, 0, i);
				System.arraycopy(commands, i + 1, newCommands, i, commands.length - i - 1);
				description.setBuildSpec(newCommands);
				project.setDescription(description, null);
				return;
			}
		}
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
