/*
 * Chooses a debugger adapter for a Flex SDK installation. getAdapterLoader reads the SDK version
 * through FlexSdkVersionTools, using the description file name from adapters.properties. It then
 * returns the first of the lazily built FDBAdapterLoader objects whose range covers that version,
 * or null if none does.
 */
package com.mitator.fdt.internal.core.debugger.adapter;

import com.mitator.fdt.core.launch.debug.IDebuggerAdapterLoader;
import com.mitator.fdt.core.launch.debug.IDebuggerLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class FlexDebuggerLoader implements IDebuggerLoader {
	private static final String BASE_NAME = "base_name";
	private static final String ADAPTER_PREFIX = "adapter_";
	private static final String ADAPTER_FILE_ENDING = "adapter";
	private static final String FLEX_SDK_DESCRIPTION_FILE = "flex_sdk_description_file";

	private Properties properties;

	private List<FDBAdapterLoader> adapterLoaders;

	public FlexDebuggerLoader() {
		properties = new Properties();
	}

	private synchronized Properties loadProperties() throws CoreException {
		// The base name key marks the resource as loaded; without it the file is read again on the
		// next call.
		if (properties.getProperty(BASE_NAME) == null) {
			try {
				InputStream is = FlexDebuggerLoader.class
						.getResourceAsStream("adapters.properties");
				try {
					properties.load(is);
				} finally {
					if (is != null) {
						is.close();
					}
				}
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR,
						"com.mitator.fdt.core.launch",
						"Could not load adapters.properties", e));
			}
		}
		return properties;
	}

	private synchronized List<FDBAdapterLoader> getFlexAdapterLoaders()
			throws CoreException {
		Properties properties = loadProperties();
		if (adapterLoaders == null) {
			adapterLoaders = new ArrayList<FDBAdapterLoader>();
			// Each key such as adapter_foo with value 3.0-3.2 yields a loader for foo.adapter with
			// that range, and other keys are skipped. Properties iterate in hash order, so the
			// list order is not the file order.
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				if (key.startsWith(ADAPTER_PREFIX)) {
					String adapterName = key
							.substring(ADAPTER_PREFIX.length());
					adapterLoaders.add(new FDBAdapterLoader(adapterName + "."
							+ ADAPTER_FILE_ENDING, value));
				}
			}
		}
		return adapterLoaders;
	}

	public IDebuggerAdapterLoader getAdapterLoader(String flexSdkLocation)
			throws CoreException {
		Properties properties = loadProperties();
		String flexSdkDescriptionFile = properties
				.getProperty(FLEX_SDK_DESCRIPTION_FILE);
		String flexSdkVersion = FlexSdkVersionTools.loadFlexSdkVersion(
				flexSdkLocation, flexSdkDescriptionFile);
		return searchAdapterLoader(flexSdkVersion);
	}

	private IDebuggerAdapterLoader searchAdapterLoader(String version)
			throws CoreException {
		// The first match in that unspecified order wins, so overlapping ranges give no fixed
		// choice.
		for (FDBAdapterLoader adapter : getFlexAdapterLoaders()) {
			if (adapter.cover(version)) {
				return adapter;
			}
		}
		// null means no adapter covers the version, and callers must handle it.
		return null;
	}

}
