/*
 * Describes one compiler adapter from a properties resource: it reports the adapter's description,
 * checks whether an SDK version falls in its range, and builds a PackageClassLoader that serves as
 * the compiler factory for a given SDK directory. Both getDescription and getCompilerFactory go
 * through loadProperties, which fills the shared properties object once; later calls reuse it.
 */
package com.mitator.fdt.internal.core.compiler.adapter;

import com.mitator.fdt.core.launch.compile.ICompilerFactory;
import com.mitator.fdt.core.launch.compile.ICompilerLoader;
import com.mitator.fdt.core.util.FlexSdkVersionTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class FCAdapterLoader implements ICompilerLoader{
	public static final String ADAPTER_NAME = "adapter_name";
	public static final String ADAPTER_DESCRIPTION = "adapter_description";
	public static final String SOURCE_PACKAGE = "source_package";
	public static final String FILE_ENDING = "file_ending";
	public static final String COMPILER = "compiler";
	public static final String COMPILER_JAR = "compiler_jar";
	/**
	 * Version range matched by cover against an SDK version.
	 */
	private String range;
	private Properties properties;
	private String propertiesFileName;

	public FCAdapterLoader(String propertiesFileName,String range) {
		this.propertiesFileName = propertiesFileName;
		this.range = range;
		properties = new Properties();
	}
	
	/**
	 * @throws CoreException 
	 * @see com.mitator.fdt.core.launch.compile.ICompilerLoader#getDescription()
	 */
	public String getDescription() throws CoreException {
		properties = loadProperties();
		return properties.getProperty(ADAPTER_DESCRIPTION);
	}

	/**
	 * The resource is read only while adapter_name is absent, so one successful load serves all
	 * later calls. The method is synchronized so two threads cannot load into the same object
	 * together. The name is resolved relative to this class's package, and read errors become a
	 * CoreException.
	 */
	private synchronized Properties loadProperties() throws CoreException {
		if(properties.getProperty(ADAPTER_NAME)==null){
			try {
				InputStream is = FCAdapterLoader.class.getResourceAsStream(propertiesFileName);
				try {
					properties.load(is);
				} finally {
					if (is != null) {
						is.close();
					}
				}
				return properties;
			} catch (IOException e) {
				throw new CoreException(new Status(Status.ERROR,
						"com.mitator.fdt.core.compiler.adapter", "Cound not load "
								+ propertiesFileName,e));
			}
		}
		return properties;
	}

	/**
	 * @see com.mitator.fdt.core.launch.compile.ICompilerLoader#cover(java.lang.String)
	 */
	public boolean cover(String version) {
		// The range and the version comparison are both left to FlexSdkVersionTools.
		return FlexSdkVersionTools.covers(range, version);
	}

	/**
	 * @see com.mitator.fdt.core.launch.compile.ICompilerLoader#getCompilerFactory(java.lang.String)
	 */
	public ICompilerFactory getCompilerFactory(String flexSdkLocation) throws CoreException {
		Status status = null;
		try {
			properties = loadProperties();
			String adapterName = properties.getProperty(ADAPTER_NAME);
			String fileEnding = properties.getProperty(FILE_ENDING);
			String sourcePackagePath = properties.getProperty(SOURCE_PACKAGE);
			String compilerClass = properties.getProperty(COMPILER);
			String compilerJar = properties.getProperty(COMPILER_JAR);
			// The jar path is joined to the SDK directory, so SDK "/opt/sdk" with compiler_jar
			// "lib/compiler.jar" gives "/opt/sdk/lib/compiler.jar".
			File file = new File(flexSdkLocation + "/" + compilerJar);
			URL[] urls = new URL[]{file.toURI().toURL()};
			// Turns the slash path into a package name, so "a/b/c" with compiler "X" gives package
			// "a.b.c" and class "a.b.c.X". The adapter name becomes the resource folder, and the
			// file ending gets a leading dot.
			String sourcePackage = sourcePackagePath.replace("/", ".");
			return new PackageClassLoader(this.getClass().getClassLoader(),urls, sourcePackage, adapterName, "." + fileEnding,sourcePackage+"."+compilerClass);
		} catch (MalformedURLException e) {
			status = new Status(Status.ERROR,"com.mitator.fdt.core.compiler.adapter","Malformed URL",e);
			throw new CoreException(status);
		}
	}

}
