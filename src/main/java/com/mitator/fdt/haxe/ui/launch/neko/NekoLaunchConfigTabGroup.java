/*
 * Supplies the launch configuration dialog with the tabs for running Neko bytecode.
 */
package com.mitator.fdt.haxe.ui.launch.neko;

import com.mitator.fdt.haxe.ui.launch.ArgumentsLaunchTab;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.EnvironmentTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class NekoLaunchConfigTabGroup extends AbstractLaunchConfigurationTabGroup {

	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// The main tab comes first, then arguments, environment and common settings. The mode is
		// ignored, so every launch mode gets the same tabs.
		setTabs(new ILaunchConfigurationTab[] { new NekoMainTab(),
				new ArgumentsLaunchTab(), new EnvironmentTab(),
				new CommonTab() });
	}

}
