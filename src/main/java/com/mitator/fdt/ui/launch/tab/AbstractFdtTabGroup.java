/*
 * Base for FDT launch tab groups; filter copies every given tab, in the same order, into a new
 * array that subclasses pass to setTabs.
 */
package com.mitator.fdt.ui.launch.tab;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

abstract public class AbstractFdtTabGroup extends
		AbstractLaunchConfigurationTabGroup {
	protected ILaunchConfigurationTab[] filter(ILaunchConfigurationTab[] tabs) {
		List<ILaunchConfigurationTab> filteredTabs = new ArrayList<ILaunchConfigurationTab>();
		for (ILaunchConfigurationTab tab : tabs) {
			filteredTabs.add(tab);
		}
		return filteredTabs
				.toArray(new ILaunchConfigurationTab[filteredTabs.size()]);
	}
}
