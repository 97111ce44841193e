/*
 * Builds a debugger for a Flex SDK installation from an adapter description kept in a properties
 * resource. loadProperties reads that resource lazily into the shared properties field, and both
 * getDescription and getDebugger go through it first. getDebugger hands the SDK's debugger jar and
 * the adapter's bundled class files to a PackageClassLoader and instantiates the configured
 * debugger class. cover checks an SDK version against the range string.
 */
package com.mitator.fdt.internal.core.debugger.adapter;

import com.mitator.fdt.core.launch.debug.IDebugger;
import com.mitator.fdt.core.launch.debug.IDebuggerAdapterLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Loads an actionscript debugger adapter. Use {@link #cover(String)} to check
 * if the adapter is suited for a given flex sdk version
 * 
 */

public class FDBAdapterLoader implements IDebuggerAdapterLoader {
	/**
	 * Keys of the adapter properties file; getDescription reads the description key, and
	 * getDebugger reads the other five.
	 */
	public final static String ADAPTER_NAME = "adapter_name";
	public final static String ADAPTER_DESCRIPTION = "adapter_description";
	public final static String SOURCE_PACKAGE = "source_package";
	public final static String FILE_ENDING = "file_ending";
	public final static String DEBUGGER = "debugger";
	public final static String DEBUGGER_JAR = "debugger_jar";

	/**
	 * Range in the form low-high, handed unchanged to FlexSdkVersionTools.covers.
	 */
	private String range;

	private Properties properties;

	private String propertiesFileName;

	public FDBAdapterLoader(String propertiesFileName, String range) {
		this.propertiesFileName = propertiesFileName;
		this.range = range;
		properties = new Properties();
	}

	public String getDescription() throws CoreException {
		properties = loadProperties();
		return properties.getProperty(ADAPTER_DESCRIPTION);
	}

	private synchronized Properties loadProperties() throws CoreException {
		// The adapter name key serves as the loaded marker, so the resource is read once unless it
		// lacks that key.
		if (properties.getProperty(ADAPTER_NAME) == null) {
			InputStream is = null;
			try {
				is = FDBAdapterLoader.class
						.getResourceAsStream(propertiesFileName);
				// The name has no leading slash, so the resource was looked up relative to this
				// class's package.
				properties.load(is);
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR,
						"com.mitator.fdt.core.debugger.adapter",
						"Cound not load " + propertiesFileName, e));
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// nothing more to do once the properties are read
					}
				}
			}
		}
		return properties;
	}

	public boolean cover(String version) {
		return FlexSdkVersionTools.covers(range, version);
	}

	public IDebugger getDebugger(String flexSdkLocation) throws CoreException {
		Status status = null;
		try {
			properties = loadProperties();
			String adapterName = properties.getProperty(ADAPTER_NAME);
			String fileEnding = properties.getProperty(FILE_ENDING);
			String sourcePackagePath = properties.getProperty(SOURCE_PACKAGE);
			String debuggerClass = properties.getProperty(DEBUGGER);
			String debuggerJar = properties.getProperty(DEBUGGER_JAR);

			// The jar path is relative to the SDK folder, e.g. /sdk with lib/x.jar gives
			// /sdk/lib/x.jar.
			File file = new File(flexSdkLocation + "/" + debuggerJar);
			URL[] urls = new URL[] { file.toURI().toURL() };

			// The package is stored with slashes, e.g. a/b becomes a.b, which is the prefix
			// PackageClassLoader accepts.
			String sourcePackage = sourcePackagePath.replace("/", ".");

			// Classes in that package that the jar lacks are read as resources, e.g. a.b.Debugger
			// with adapter name foo and ending x gives foo/Debugger.x.
			ClassLoader classLoader = new PackageClassLoader(getClass()
					.getClassLoader(), urls, sourcePackage, null, adapterName,
					"." + fileEnding);
			Class<?> clazz = classLoader.loadClass(sourcePackage + "."
					+ debuggerClass);
			// newInstance needs an accessible no-argument constructor; its failures end in the
			// catch blocks below, which turn them into a CoreException.
			return (IDebugger) clazz.newInstance();
		} catch (MalformedURLException e) {
			status = new Status(IStatus.ERROR,
					"com.mitator.fdt.core.debugger.adapter",
					"Malformed URL", e);
		} catch (ClassNotFoundException e) {
			status = new Status(IStatus.ERROR,
					"com.mitator.fdt.core.debugger.adapter",
					"Class not found", e);
		} catch (InstantiationException e) {
			status = new Status(IStatus.ERROR,
					"com.mitator.fdt.core.debugger.adapter",
					"Instantiation failed", e);
		} catch (IllegalAccessException e) {
			status = new Status(IStatus.ERROR,
					"com.mitator.fdt.core.debugger.adapter",
					"Illegal access", e);
		}
		throw new CoreException(status);
	}
}
