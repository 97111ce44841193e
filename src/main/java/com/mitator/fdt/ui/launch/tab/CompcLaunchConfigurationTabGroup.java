/*
 * Builds the compc launch dialog's tabs in fixed order: main, arguments, dependencies, then
 * common. filter copies them unchanged before setTabs installs them.
 */
package com.mitator.fdt.ui.launch.tab;

import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class CompcLaunchConfigurationTabGroup extends AbstractFdtTabGroup {
		public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
			ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[]{
					new CompcMainTab(),
					new CompcArgsTab(),
					new LauncherDependeciesTab(),
					new CommonTabShared()
			};

			setTabs(filter(tabs));
		}
}
