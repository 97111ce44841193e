/*
 * Gives the SWF launch dialog only the SWF main tab, with no arguments, environment or common tab,
 * for any mode.
 */
package com.mitator.fdt.haxe.ui.launch.swf;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class SwfFileLaunchConfigTabGroup extends AbstractLaunchConfigurationTabGroup {

	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		setTabs(new ILaunchConfigurationTab[] { new SwfMainTab() });
	}

}
