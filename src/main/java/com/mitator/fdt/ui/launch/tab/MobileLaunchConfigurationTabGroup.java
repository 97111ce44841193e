/*
 * Builds the mobile launch dialog's tabs in display order: main, arguments, launcher chain, Ant
 * tasks and shared common. Unlike MXMLC, there is no misc tab, and filter runs before setTabs.
 */
package com.mitator.fdt.ui.launch.tab;

import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class MobileLaunchConfigurationTabGroup extends AbstractFdtTabGroup {

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		final ILaunchConfigurationTab[] tabs = {
			new MobileMainTab(),
			new MxmlcArgsTab(),
			new LauncherDependeciesTab(),
			new AntTasksTab(),
			new CommonTabShared(),
		};

		setTabs(filter(tabs));
	}
}
