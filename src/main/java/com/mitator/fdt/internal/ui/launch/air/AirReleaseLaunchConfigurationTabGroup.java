/*
 * Supplies the tabs of the AIR release launch configuration dialog.
 */
package com.mitator.fdt.internal.ui.launch.air;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class AirReleaseLaunchConfigurationTabGroup extends
		AbstractLaunchConfigurationTabGroup {

	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// The array order sets the tab order, and AirDescriptorTab relies on AirReleaseMainTab
		// being in it.
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
				new AirReleaseMainTab(), new AirDescriptorTab(),
				new AirCertificateTab(), new AirAssetsTab(), new CommonTab() };

		setTabs(tabs);
	}

}
