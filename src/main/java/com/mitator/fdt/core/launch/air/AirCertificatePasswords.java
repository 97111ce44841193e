package com.mitator.fdt.core.launch.air;

import com.mitator.fdt.core.launch.LaunchCorePlugin;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.equinox.security.storage.EncodingUtils;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;

/**
 * The certificate passwords of an AIR release launch configuration (CERTIFICATE_PASSWORD and
 * CERTIFICATE_STORE_PASSWORD). They are kept encrypted in Eclipse's secure storage under the
 * configuration's name, not in the configuration file. A password the configuration itself still
 * holds (saved before, or set by the Ant task) is read first.
 */
public class AirCertificatePasswords {

	public static String get(ILaunchConfiguration configuration, String attribute, String defaultValue) throws CoreException {
		String value = configuration.getAttribute(attribute, (String) null);
		if (value != null)
			return value;
		ISecurePreferences root = SecurePreferencesFactory.getDefault();
		String path = path(configuration);
		if (root == null || !root.nodeExists(path))
			return defaultValue;
		try {
			return root.node(path).get(attribute, defaultValue);
		} catch (StorageException e) {
			throw new CoreException(new Status(IStatus.ERROR, LaunchCorePlugin.PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * An empty password is no secret: it stays in the configuration and none is stored.
	 */
	public static void set(ILaunchConfigurationWorkingCopy configuration, String attribute, String value) throws CoreException {
		ISecurePreferences root = SecurePreferencesFactory.getDefault();
		if (root == null)
			throw new CoreException(new Status(IStatus.ERROR, LaunchCorePlugin.PLUGIN_ID, "The secure storage is not available."));
		ISecurePreferences node = root.node(path(configuration));
		try {
			if (value.length() == 0)
				node.remove(attribute);
			else
				node.put(attribute, value, true);
			node.flush();
		} catch (StorageException e) {
			throw new CoreException(new Status(IStatus.ERROR, LaunchCorePlugin.PLUGIN_ID, e.getMessage(), e));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, LaunchCorePlugin.PLUGIN_ID, e.getMessage(), e));
		}
		configuration.setAttribute(attribute, value.length() == 0 ? value : null);
	}

	private static String path(ILaunchConfiguration configuration) {
		return LaunchCorePlugin.PLUGIN_ID + "/airCertificate/" + EncodingUtils.encodeSlashes(configuration.getName());
	}
}
