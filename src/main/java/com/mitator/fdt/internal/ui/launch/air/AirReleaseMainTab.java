package com.mitator.fdt.internal.ui.launch.air;

import com.mitator.fdt.ui.launch.LaunchUtil;
import com.mitator.fdt.ui.launch.tab.AbstractProjectOutputTab;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

/**
 * First tab of an AIR release launch: the project and the package (.air) to write. The other AIR
 * tabs of the dialog take their project from this tab.
 */
public class AirReleaseMainTab extends AbstractProjectOutputTab {

	public AirReleaseMainTab() {
		super("air");
	}

	public void createControl(Composite parent) {
		setControl(createProjectAndOutputGroups(parent, "AIR Package"));
	}

	/**
	 * The chosen project, or null when none is chosen.
	 */
	public IProject getProject() {
		return getProject(getProjectName());
	}

	/**
	 * The file system location of the chosen project, or null when there is none.
	 */
	public String getProjectPath() {
		IProject project = getProject();
		if (project == null || project.getLocation() == null) {
			return null;
		}
		return project.getLocation().toOSString();
	}

	/**
	 * Takes the project of the current selection and names the package after it, e.g. project
	 * "Game" gives "Game.air".
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		String projectName = getContext().getProjectName();
		if (getContext().hasProject()) {
			configuration.rename(getLaunchManager().generateUniqueLaunchConfigurationNameFrom(projectName + " AIR Release"));
			configuration.setContainer(LaunchUtil.getSharedLaunchConfigurationsFolder(projectName));
			configuration.setAttribute("OUTPUT", projectName.replace(" ", "") + ".air");
		}
		configuration.setAttribute("PROJECT_NAME", projectName);
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		initializeFrom(configuration, "air-app.air");
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		super.performApply(configuration);
		validate();
	}

	private void validate() {
		String projectName = projectText.getText();
		if (projectName.length() == 0) {
			setErrorMessage("You must choose a Project!");
			return;
		}
		IProject project = getProject(projectName);
		if (!project.exists() || !project.isOpen()) {
			setErrorMessage("The project " + projectName + " does not exist or is closed!");
			return;
		}
		String output = outputText.getText();
		if (output.length() == 0) {
			setErrorMessage("You must choose an air output file!");
			return;
		}
		if (!output.endsWith(".air")) {
			setErrorMessage("The output file have to be of type \".air\"!");
			return;
		}
		setErrorMessage(null);
	}
}
