package com.mitator.fdt.launch.tests;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * The part of the launch configuration dialog that a tab group talks to: it creates the group's tabs on a shell,
 * and shows a configuration in them and applies them to it as the dialog does.
 */
final class TabDialog implements ILaunchConfigurationDialog {

	private final ILaunchConfigurationTabGroup group;

	private final Shell shell = new Shell();

	private ILaunchConfigurationTab active;

	private ILaunchConfigurationWorkingCopy edited;

	TabDialog(ILaunchConfigurationTabGroup group, String mode) {
		this.group = group;
		group.createTabs(this, mode);
		for (ILaunchConfigurationTab tab : group.getTabs()) {
			tab.setLaunchConfigurationDialog(this);
			tab.createControl(shell);
		}
	}

	/** Shows the configuration in the tabs, as the dialog does when it is selected. */
	void show(ILaunchConfiguration configuration) {
		group.initializeFrom(configuration);
	}

	/** Shows the configuration in the tabs and applies them back to it. */
	void showAndApply(ILaunchConfigurationWorkingCopy configuration) {
		group.initializeFrom(configuration);
		group.performApply(configuration);
	}

	/**
	 * Shows the configuration in the tabs with the named tab active, which from then on applies itself to the
	 * configuration when it says it changed, as the dialog does; the tab.
	 */
	ILaunchConfigurationTab edit(ILaunchConfigurationWorkingCopy configuration, String tabName) {
		group.initializeFrom(configuration);
		for (ILaunchConfigurationTab tab : group.getTabs()) {
			active = tab.getName().equals(tabName) ? tab : active;
		}
		edited = configuration;
		return active;
	}

	/** The first error message of the tabs, or null. */
	String errorMessage(ILaunchConfiguration configuration) {
		for (ILaunchConfigurationTab tab : group.getTabs()) {
			tab.isValid(configuration);
			if (tab.getErrorMessage() != null) {
				return tab.getErrorMessage();
			}
		}
		return null;
	}

	void dispose() {
		group.dispose();
		shell.dispose();
	}

	public void updateButtons() {
		if (edited != null) {
			active.performApply(edited);
		}
	}

	public void updateMessage() {
	}

	public void setName(String name) {
	}

	public String generateName(String name) {
		return name;
	}

	public ILaunchConfigurationTab[] getTabs() {
		return group.getTabs();
	}

	public ILaunchConfigurationTab getActiveTab() {
		return active != null ? active : group.getTabs()[0];
	}

	public String getMode() {
		return "run";
	}

	public void setActiveTab(ILaunchConfigurationTab tab) {
	}

	public void setActiveTab(int index) {
	}

	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
			throws InvocationTargetException, InterruptedException {
		runnable.run(new NullProgressMonitor());
	}
}
