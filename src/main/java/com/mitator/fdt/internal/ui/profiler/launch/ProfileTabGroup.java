/*
 * Builds the tab list for the profile launch dialog. The main compile tab is created once and the
 * same instance is given to the profiler tab, so both work from one project selection.
 */
package com.mitator.fdt.internal.ui.profiler.launch;

import com.mitator.fdt.ui.launch.tab.AbstractFdtTabGroup;
import com.mitator.fdt.ui.launch.tab.AntTasksTab;
import com.mitator.fdt.ui.launch.tab.CommonTabShared;
import com.mitator.fdt.ui.launch.tab.LauncherDependeciesTab;
import com.mitator.fdt.ui.launch.tab.MiscTab;
import com.mitator.fdt.ui.launch.tab.MxmlcArgsTab;
import com.mitator.fdt.ui.launch.tab.MxmlcMainTab;

import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * This class defines the tabs that appear in the launch configuration dialog.
 */
public class ProfileTabGroup extends AbstractFdtTabGroup {

	public ProfileTabGroup() {
	}

	/**
	 * The order of the array is the order in which the tabs appear. The array then passes through
	 * the inherited filter before it is installed with setTabs.
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		MxmlcMainTab mxmlcMainTab = new MxmlcMainTab();
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
				mxmlcMainTab,
				new ProfilerModeTab(mxmlcMainTab),
				new MxmlcArgsTab(),
				new MiscTab().setMode(mode),
				new LauncherDependeciesTab(),
				new AntTasksTab(),
				new CommonTabShared()
		};
		setTabs(filter(tabs));
	}
}
