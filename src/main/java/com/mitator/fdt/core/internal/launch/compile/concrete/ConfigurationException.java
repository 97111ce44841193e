/*
 * Checked `CoreException` whose status carries the given severity and message under the core
 * plugin's ID, with no underlying cause.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class ConfigurationException extends CoreException {

	public ConfigurationException(int severity, String message) {
		super(new Status(severity, FDTCorePlugin.getPluginID(), message));
	}

}
