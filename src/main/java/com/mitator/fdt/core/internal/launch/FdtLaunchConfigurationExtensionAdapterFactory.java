/*
 * Adapts a launch configuration to IFdtLaunchConfigurationExtension by choosing the extension
 * class from the configuration's type identifier: the MxmlcGroup, CompcGroup and AirReleaseGroup
 * types each get their own extension, and any other type, adapter type or object yields null.
 */
package com.mitator.fdt.core.internal.launch;

import com.mitator.fdt.core.launch.IFdtLaunchConfigurationExtension;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.core.ILaunchConfiguration;

public class FdtLaunchConfigurationExtensionAdapterFactory implements IAdapterFactory {
    @SuppressWarnings("unchecked")
    public Object getAdapter(Object adaptableObject, Class adapterType) {
        if (adapterType == IFdtLaunchConfigurationExtension.class) {
            if (adaptableObject instanceof ILaunchConfiguration) {
                final ILaunchConfiguration launchConfig = (ILaunchConfiguration) adaptableObject;
                try {
					if (launchConfig.getType().getIdentifier().equals("com.mitator.fdt.ui.MxmlcGroup")) {
					    return new FdtMxmlcLaunchConfigurationExtension(launchConfig);
					} else if (launchConfig.getType().getIdentifier().equals("com.mitator.fdt.ui.CompcGroup")) {
					    return new FdtCompcLaunchConfigurationExtension(launchConfig);
					} else if (launchConfig.getType().getIdentifier().equals("com.mitator.fdt.ui.AirReleaseGroup")) {
					    return new FdtAirReleaseLaunchConfigurationExtension(launchConfig);
					}
				} catch (CoreException e) {
					return null;
				}
            }
        }
        return null;
    }

    /**
     * Declares the single adapter type that getAdapter answers.
     */
    public Class[] getAdapterList() {
        return new Class[] {IFdtLaunchConfigurationExtension.class};
    }
}
