/*
 * Common launch tab whose defaults are one setting, launching in background, passed as true for
 * value and default.
 */
package com.mitator.fdt.ui.launch.tab;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.CommonTab;

public class CommonTabShared extends CommonTab {

  @Override
  public void setDefaults(ILaunchConfigurationWorkingCopy config) {
	setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", config, true, true);
  }
}
