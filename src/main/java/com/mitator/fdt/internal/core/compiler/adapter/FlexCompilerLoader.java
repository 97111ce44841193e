/*
 * Chooses the compiler adapter for an SDK directory. It reads adapters.properties once and finds
 * the SDK version from the description file named in that configuration. It then returns the first
 * adapter loader whose range covers that version, or null if none does. Adapter loaders are built
 * once from the entries whose keys start with "adapter_", then cached in adapterLoaders.
 */
package com.mitator.fdt.internal.core.compiler.adapter;

import com.mitator.fdt.core.launch.compile.ICompilerLoader;
import com.mitator.fdt.core.launch.compile.ICompilerSelectorLoader;
import com.mitator.fdt.core.util.FlexSdkVersionTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class FlexCompilerLoader implements
		ICompilerSelectorLoader {
	private static final String BASE_NAME = "base_name";
	private static final String ADAPTER_PREFIX = "adapter_";
	private static final String ADAPTER_FILE_ENDING = "adapter";
	private static final String FLEX_SDK_DESCRIPTION_FILE = "flex_sdk_description_file";
	private Properties properties = new Properties();
	private List<FCAdapterLoader> adapterLoaders;

	private synchronized Properties loadProperties() throws CoreException {
		// The file is read again only while base_name is missing, so a load without that key
		// repeats on the next call.
		if(properties.getProperty(BASE_NAME)==null){
			try {
				InputStream is = FlexCompilerLoader.class.getResourceAsStream("adapters.properties");
				try {
					properties.load(is);
				} finally {
					if (is != null)
						is.close();
				}
			} catch (IOException e) {
				throw new CoreException(new Status(Status.ERROR,
						"com.mitator.fdt.core.launch", "Could not load adapters.properties",e));
			}
		}
		return properties;
	}

	private synchronized List<FCAdapterLoader> getFlexAdapterLoaders() throws CoreException {
		Properties properties = loadProperties();
		// The list is built on first use and kept, so later changes to the properties do not reach
		// it.
		if(adapterLoaders==null){
			adapterLoaders = new ArrayList<FCAdapterLoader>();
			// The Properties entry set is not in file order, so when ranges overlap, which adapter
			// wins in searchAdapterLoader is not fixed by the file.
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				if(key.startsWith(ADAPTER_PREFIX)){
					// A key "adapter_x" with value "v" gives an FCAdapterLoader reading resource
					// "x.adapter" with range "v".
					String adapterName = key.substring(ADAPTER_PREFIX.length());
					adapterLoaders.add(new FCAdapterLoader(adapterName+"."+ADAPTER_FILE_ENDING,value));
				}
			}
		}
		return adapterLoaders;
	}

	/**
	 * @throws CoreException 
	 * @see com.mitator.fdt.core.launch.compile.ICompilerSelectorLoader#getAdapterLoader(java.lang.String)
	 */
	public ICompilerLoader getAdapterLoader(String flexSdkLocation) throws CoreException {
		Properties properties = loadProperties();
		String flexSdkDescriptionFile = properties.getProperty(FLEX_SDK_DESCRIPTION_FILE);
		String flexSdkVersion = FlexSdkVersionTools.loadFlexSdkVersion(flexSdkLocation,flexSdkDescriptionFile);
		return searchAdapterLoader(flexSdkVersion);
	}

	private ICompilerLoader searchAdapterLoader(String version) throws CoreException {
		for (FCAdapterLoader adapterLoader: getFlexAdapterLoaders()) {
			if(adapterLoader.cover(version))
				return adapterLoader;
		}
		// No adapter covers the version, so callers of getAdapterLoader must handle null.
		return null;
	}
}
