/*
 * Launch shortcut for mobile applications that accepts any file as a selection. An existing
 * configuration matches when isConfigurationOfMainClass ties it to the file, and only then are its
 * mapped resources repaired through LaunchUtil. A new configuration is named after the file and
 * gets its main, compiler, launcher-chain and common tabs filled in. It also gets mobile settings
 * for the project's first active mobile platform; it is then saved and shown in the run launch
 * dialog.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.viewers.StructuredSelection;

public class MobileLaunchShortcut extends CompilerLaunchShortcut {

	@Override
	protected ILaunchConfigurationType getConfigurationType() {
		return getLaunchManager().getLaunchConfigurationType(
				"com.mitator.fdt.ui.MobileApplicationGroup");
	}

	@Override
	protected boolean acceptResource(IResource resource) {
		return resource instanceof IFile;
	}

	/**
	 * Example: a file in the project's src folder yields a path such as "src/Main.as".
	 */
	protected String getProjectRelativePath(IResource resource) {
		return resource.getProjectRelativePath().toString();
	}

	@Override
	protected boolean acceptLaunchConfiguration(IResource resource,
			ILaunchConfiguration config) throws CoreException {
		// fixMappedResources runs only for configurations that match, so unrelated ones are left
		// untouched.
		boolean result = isConfigurationOfMainClass(resource, config);
		if (result) {
			LaunchUtil.fixMappedResources(config);
		}
		return result;
	}

	@Override
	protected ILaunchConfiguration createConfiguration(IResource resource) {
		ILaunchConfigurationType configType = getConfigurationType();
		ILaunchConfigurationWorkingCopy wc = null;
		ILaunchConfiguration config = null;
		try {
			wc = configType.newInstance(null, getLaunchManager()
					.generateUniqueLaunchConfigurationNameFrom(
							LaunchUtil.generateLauncherName(resource.getName())));
			// Unlike the library shortcut, no output file is passed here.
			LaunchConfigInit.initMainTabOptions(wc, resource, null);
			LaunchConfigInit.initCompilerTabOptions(wc);
			LaunchConfigInit.initLauncherChainTabOptions(wc);
			LaunchConfigInit.initCommonTabOptions(wc, resource);
			// The loop takes the first element and breaks, so an empty platform set keeps this
			// Android default.
			MobileUtil.MobileDeviceType mobileDeviceType = MobileUtil.MobileDeviceType.Android;
			// use the first active platform, Android if none is active
			for (Iterator iterator = LaunchCorePlugin.getDefault()
					.getActiveMobilePlatforms(resource.getProject()).iterator(); iterator
					.hasNext();) {
				MobileUtil.MobileDeviceType mdt = (MobileUtil.MobileDeviceType) iterator.next();
				mobileDeviceType = mdt;
				break;
			}
			LaunchConfigInit
					.initMobileSettings(wc, LaunchCorePlugin.getDefault()
							.getMobilePropertiesAccessor(
									resource.getProject(),
									mobileDeviceType));
			config = wc.doSave();
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
			// A failure is logged and null returned before any dialog opens.
			return null;
		}
		// The saved configuration is preselected in the run launch dialog for the user to review;
		// null is returned on this path too, so the caller receives no configuration to launch
		// directly.
		StructuredSelection selection = new StructuredSelection(config);
		DebugUITools.openLaunchConfigurationDialogOnGroup(
				DebugUIPlugin.getShell(), selection,
				IDebugUIConstants.ID_RUN_LAUNCH_GROUP);
		return null;
	}
}
