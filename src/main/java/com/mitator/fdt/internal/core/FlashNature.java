/*
 * A project nature. On configure it adds a Flash builder through the project's IFlashProject
 * adapter and sets UTF-8 as the default charset; a charset failure is logged, not thrown. On
 * deconfigure it strips Flash builder entries from the build spec and removes SDK SWCs from the
 * classpath. setProject must run before configure or deconfigure, because both use the project
 * field.
 */
package com.mitator.fdt.internal.core;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Flash nature definition
 */
public class FlashNature implements IProjectNature {

	public static final String ID = "com.mitator.fdt.core.FlashNature";

	private IProject project;

	/**
	 * {@inheritDoc}
	 */
	public void configure() throws CoreException {
		IFlashProject flashProject = project.getAdapter(IFlashProject.class);
		flashProject.addFlashBuilder(null);
		try {
			project.setDefaultCharset("UTF-8", null);
		} catch (CoreException coreException) {
			FDTCorePlugin.log(coreException);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deconfigure() throws CoreException {
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		// This first pass only counts the matches, so the new array can be sized exactly. An entry
		// matches if it is the Flash builder itself, or an external tool builder whose
		// LaunchConfigHandle ends with the Flash builder launch file name.
		int numRemove = 0;
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].getBuilderName().equals("com.mitator.fdt.core.FlashBuilder")) {
				numRemove++;
			}
			if (commands[i].getBuilderName().equals("org.eclipse.ui.externaltools.ExternalToolBuilder")) {
				String launchConfigHandle = commands[i].getArguments().get("LaunchConfigHandle");
				if(launchConfigHandle.endsWith("com.mitator.fdt.core.FlashBuilder.launch")) {
					numRemove++;
				}
			}
		}
		if (numRemove > 0) {
			ICommand[] newCommands = new ICommand[commands.length - numRemove];
			int count = 0;
			// This pass must test exactly as the first pass did. Otherwise count would overrun
			// newCommands or leave null slots. Example: the spec [A, FlashBuilder,
			// ExternalTool(...FlashBuilder.launch)] gives numRemove 2, and newCommands is [A].
			for (int i = 0; i < commands.length; i++) {
				ICommand command = commands[i];
				boolean remove = false;		
				if(command.getBuilderName().equals("com.mitator.fdt.core.FlashBuilder")) {
					remove = true;
				}
				if (commands[i].getBuilderName().equals("org.eclipse.ui.externaltools.ExternalToolBuilder")) {
					String launchConfigHandle = commands[i].getArguments().get("LaunchConfigHandle");
					if(launchConfigHandle.endsWith("com.mitator.fdt.core.FlashBuilder.launch")) {
						remove = true;
					}
				}
				if(!remove) {
					newCommands[count++] = command;
				}
			}
			// The description is written back only when something was removed.
			desc.setBuildSpec(newCommands);
			project.setDescription(desc, null);
		}
		// SDK SWC removal runs even when no builder entry was found.
		IFlashProject flashProject = project.getAdapter(IFlashProject.class);
		flashProject.getServiceFactory().getClasspath().removeSdkSwcs();
	}

	/**
	 * {@inheritDoc}
	 */
	public IProject getProject() {
		return project;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setProject(IProject project) {
		this.project = project;
	}
}
