/*
 * Builds the MXMLC launch dialog's tabs in display order: main, arguments, launcher chain, Ant
 * tasks, misc (given the launch mode) and shared common. The array passes through filter before
 * setTabs.
 */
package com.mitator.fdt.ui.launch.tab;

import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class MXMLCLaunchConfigurationTabGroup extends AbstractFdtTabGroup {

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		MxmlcMainTab mxmlcMainTab = new MxmlcMainTab();
		CommonTabShared commonTabShared = new CommonTabShared();
		final ILaunchConfigurationTab[] tabs = {
			mxmlcMainTab,
			new MxmlcArgsTab(),
			new LauncherDependeciesTab(),
			new AntTasksTab(),
			new MiscTab().setMode(mode),
			commonTabShared,
		};

		setTabs(filter(tabs));
	}
}
