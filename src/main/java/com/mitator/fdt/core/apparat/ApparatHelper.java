/*
 * Lazily created singleton that loads the Apparat and Scala libraries at run time and uses them
 * through reflection. Construction builds two URLClassLoaders over jar files: one from the bundled
 * libraries folder and one from user-configured directories. getLoader picks between them by the
 * APPARAT_LOCATION preference and rebuilds the custom one when its paths change. The chosen loader
 * supplies tool and configuration classes for a command name, turns Java lists into Scala lists,
 * and receives a proxy that forwards Apparat log output to the console set by setConsole. It also
 * gathers a project's library and source paths and reads the bundled library versions.
 */
package com.mitator.fdt.core.apparat;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.apparat.launch.ApparatCommand;
import com.mitator.fdt.core.internal.apparat.ApparatFeature;
import com.mitator.fdt.core.internal.launch.compile.concrete.ConfigurationException;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.framework.Bundle;

public class ApparatHelper {

	/**
	 * Bundle-relative folder that holds the bundled apparat and scala directories resolved in
	 * init.
	 */
	private static final String LIBRARIES = "libraries/";

	/**
	 * Loader over the bundled jars, built once in init and returned whenever APPARAT_LOCATION is
	 * not "custom".
	 */
	private URLClassLoader loaderDefaultPathsLoader;
	
	/**
	 * Loader over the user-configured directories; getLoader rebuilds it when the stored paths
	 * change.
	 */
	private URLClassLoader loaderCustomPathsLoader;

	private static ApparatHelper helper;

	private ICompilerConsole console;

	private Class<?> log;

	private Object logOutput;

	/**
	 * Filled by initialize and null until getFeatureNames is first called.
	 */
	private List<String> featureNames;

	/**
	 * Concatenation of the custom apparat and scala path preferences; getLoader compares it with
	 * the current values to detect a change.
	 */
	private String pathsMemoryForChangedCheck;

	/**
	 * Instance-scope node of the UI plugin, where the location and path preferences are stored.
	 */
	private IEclipsePreferences preferences;
	
	/**
	 * The constructor assigns helper itself, so the result of new is not needed here.
	 */
	public static ApparatHelper getInstance() {
		if (helper == null) {
			new ApparatHelper();
		}
		return helper;
	}
	
	public URLClassLoader getLoader() {
		// Any value other than "custom", including an unset preference, selects the bundled
		// loader. That loader is null if resolving the bundled folders failed in init.
		if (!"custom".equals(preferences.get(ApparatCoreConstants.APPARAT_LOCATION, ""))) {
			return loaderDefaultPathsLoader;
		}
		
		String apparat = null;
		String scala = null;
		
		// get the current values
		apparat = preferences.get(ApparatCoreConstants.APPARAT_CUSTOM_PATH, "");
		scala = preferences.get(ApparatCoreConstants.SCALA_CUSTOM_PATH, "");

		// if we're initialized, libs were found and the paths are unchanged
		// return the loader
		if (loaderCustomPathsLoader != null && loaderCustomPathsLoader.getURLs().length != 0 && pathsMemoryForChangedCheck.equals(apparat + scala)) {
			return loaderCustomPathsLoader;
		}
		
		// The scala path is passed as its lib subfolder. Passing false makes invalid directories
		// get logged and echoed to the console. On failure null is returned, so callers must check
		// for null.
		if (!initCustomLoader(new File(apparat), new File(scala, "lib"), false)) {
			return null;
		}
		
		// store the current paths
		pathsMemoryForChangedCheck = apparat + scala;
		return loaderCustomPathsLoader;
	}

	private ApparatHelper() {
		// Assigned before init runs because init calls getInstance; without it that call would
		// construct another helper and recurse.
		helper = this;
		
		init();
	}

	private void init() {
			

		preferences = new InstanceScope().getNode(ApparatCoreConstants.UI_PLUGIN_ID);
		
		
		String apparat = null;
		String scala = null;

		
		
		Bundle bundle = ApparatCorePlugin.getDefault().getBundle();
		
		try {
			// FileLocator.resolve turns the bundle entry URLs into URLs the JVM can read, and
			// getPath gives their directory paths.
			apparat = FileLocator.resolve(bundle.getEntry(LIBRARIES + "apparat")).getPath();
			scala = FileLocator.resolve(bundle.getEntry(LIBRARIES + "scala")).getPath();

			boolean defaultLoaderInitialized = initDefaultLoader(new File(apparat), new File(scala, "lib"));
			
			FDTCorePlugin.log(IStatus.INFO, "Apparat plugin default classloader initialized " + defaultLoaderInitialized);
		} catch (IOException e1) {
			// On failure the default loader stays null, so getLoader returns null while the
			// default location is selected.
			FDTCorePlugin.log(e1);
		}

		
		
		
		// read external paths
		apparat = preferences.get(ApparatCoreConstants.APPARAT_CUSTOM_PATH, "");
		// These paths are stored and then used to build the custom loader with init set to true,
		// which keeps startup silent about invalid paths. If that build fails, the custom loader
		// stays null and getLoader retries it on first use.
		scala = preferences.get(ApparatCoreConstants.SCALA_CUSTOM_PATH, "");

		// store the paths
		pathsMemoryForChangedCheck = apparat + scala;
		
		// initialize the custom one
		initCustomLoader(new File(apparat), new File(scala, "lib"), true);
		

		// The log hookup runs once, against the Log class of whichever loader getLoader picks at
		// this moment; switching loaders later does not register the proxy again.
		try {
			URLClassLoader loader = getInstance().getLoader();
			if (loader != null) {
				log = loader.loadClass("apparat.log.Log");
				Class<?> logClass = loader.loadClass("apparat.log.LogOutput");
				// forward apparat log output to the compiler console
				logOutput = Proxy.newProxyInstance(logClass.getClassLoader(),
						new Class[] { logClass }, new InvocationHandler() {
							// Handles every call on the proxy. For log, the second argument is
							// printed with an [APPARAT] prefix to the current console, or dropped
							// when none is set. equals compares identity, toString names the
							// proxy, and anything else returns null.
							public Object invoke(Object proxy, Method method,
									Object[] args) throws Throwable {

								if (method.getName().equals("log")) {
									if (console != null) {
										console.message("[APPARAT] "
												+ args[1] + "\n");
									}

								} else if (method.getName().equals("equals")) {
									if (args[0] == proxy) {
										return true;
									} else {
										return false;
									}
								} else if (method.getName().equals("toString")) {
									return "LogProxy "
											+ System.identityHashCode(proxy);
								}

								return null;
							}
						});

				Method addMethod = log.getMethod("addOutput", logClass);
				// Registers the proxy through reflection; any failure is caught below and only
				// logged, which leaves Apparat output unforwarded.
				addMethod.invoke(log, logOutput);
			}
		} catch (Exception e) {
			FDTCorePlugin.log(e);
		}

	}

	/**
	 * Collects jars from the apparat folder, its lib subfolder and the given scala folder, in that
	 * order, which is also the loader's search order. It returns whether any jar was found. The
	 * loader is replaced even when the list is empty.
	 */
	public boolean initDefaultLoader(File apparat, File scala) {
		ArrayList<URL> urls = new ArrayList<URL>();
		getUrls(urls, apparat);
		getUrls(urls, new File(apparat, "lib"));
		getUrls(urls, scala);
		
		loaderDefaultPathsLoader = new URLClassLoader(urls
				.toArray(new URL[urls.size()]));
		
		
		
		return !urls.isEmpty();
	}
	
	/**
	 * Validates both directories first and leaves the current custom loader untouched if either is
	 * invalid; otherwise it builds the loader the same way initDefaultLoader does.
	 */
	public boolean initCustomLoader(File apparat, File scala, boolean init) {
		if (!checkPaths(apparat, scala, init)) {
			return false;
		}
		
		ArrayList<URL> urls = new ArrayList<URL>();
		getUrls(urls, apparat);
		getUrls(urls, new File(apparat, "lib"));
		getUrls(urls, scala);
		
		loaderCustomPathsLoader = new URLClassLoader(urls
				.toArray(new URL[urls.size()]));
		
		
		return !urls.isEmpty();
	}
	
	

	/**
	 * Returns true only when both apparat and scala exist as directories. Unless init is set, each
	 * invalid one is logged as a warning and echoed to the console when one is set.
	 */
	private boolean checkPaths(File apparat, File scala, boolean init) {
		if (!apparat.exists() || !apparat.isDirectory()) {
			if (!init) {
				FDTCorePlugin.log(IStatus.WARNING,
						"The apparat installation directory is not valid!");
				if (console != null) {
					console.message("[APPARAT] The apparat installation directory is not valid!\n");
				}
				if (!scala.exists() || !scala.isDirectory()) {
					FDTCorePlugin.log(IStatus.WARNING,
							"The scala installation directory is not valid!");
					if (console != null) {
						console.message("[APPARAT] The scala installation directory is not valid!\n");
					}
				}
			}
		} else {
			// both need to be valid
			if (scala.exists() && scala.isDirectory()) {
				return true;
			} else {
				if (!init) {
					FDTCorePlugin.log(IStatus.WARNING,
							"The scala installation directory is not valid!");
					if (console != null) {
						console.message("[APPARAT] The scala installation directory is not valid!\n");
					}
				}
			}
		}

		return false;
	}

	/**
	 * Adds the URLs of all jar files in the given directory.
	 * 
	 * @param urls
	 * @param jarDir
	 */
	protected void getUrls(ArrayList<URL> urls, File jarDir) {
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".jar");
			}
		};

		// listFiles returns null when jarDir is not a readable directory, and that is treated as
		// no jars. Only names ending in lowercase ".jar" are accepted.
		File[] jarFiles = jarDir.listFiles(filter);
		if (jarFiles != null) {
			for (File f : jarFiles) {
				try {
					urls.add(f.toURI().toURL());
				} catch (MalformedURLException e) {
					FDTCorePlugin.log(e);
				}

			}
		}
		
		// Checks the whole accumulated list, not just this folder. If jars were already collected
		// from the apparat folder, an empty lib folder logs nothing.
		if (urls.isEmpty()) {
			FDTCorePlugin.log(IStatus.ERROR, "No libraries were found for path " + jarDir.getAbsolutePath());
		}
	}

	/**
	 * The list comes from Arrays.asList and is fixed-size, so adding to it throws
	 * UnsupportedOperationException.
	 */
	public List<String> getFeatureNames() {
		if (featureNames == null)
			initialize();

		return featureNames;
	}

	/**
	 * @param featureName
	 */
	public boolean featureHasOutput(String featureName) {
		// Case-insensitive: "Concrete" and "concrete" both give false, and every other name gives
		// true.
		return !(featureName.toLowerCase().equals("concrete"));
	}

	/**
	 * Initialize all available Features
	 */
	private void initialize() {

		featureNames = Arrays
				.asList(new String[] { "Reducer", "Stripper", "TDSI", "Dump" });

	}

	/**
	 * Get an ApparatFeature object for the given command
	 * 
	 * @param command
	 */
	public ApparatFeature getFeatureDescriptorForCommand(String command) {

		// ApparatCommand parses the command string. Its name selects the tool and configuration
		// classes, and either one is null for an unmapped name or when loading fails.
		ApparatCommand ac = new ApparatCommand(command);

		ApparatFeature apparatFeature = new ApparatFeature(ac,
				getToolClass(ac.getName()), getConfigurationClass(ac.getName()));

		return apparatFeature;
	}

	/**
	 * @param commandName
	 */
	private Class<?> getToolClass(String commandName) {
		// Names are matched exactly and case-sensitively; any other name yields null.
		if (commandName.equals("concrete")) {
			return loadClass("apparat.tools.concrete.Concrete$ConcreteTool");
		} else if (commandName.equals("coverage")) {
			return loadClass("apparat.tools.coverage.Coverage$CoverageTool");
		} else if (commandName.equals("dump")) {
			return loadClass("apparat.tools.dump.Dump$DumpTool");
		} else if (commandName.equals("reducer")) {
			return loadClass("apparat.tools.reducer.Reducer$ReducerTool");
		} else if (commandName.equals("stripper")) {
			return loadClass("apparat.tools.stripper.Stripper$StripperTool");
		} else if (commandName.equals("tdsi")) {
			return loadClass("apparat.tools.tdsi.TurboDieselSportInjection$TDSITool");
		}

		return null;
	}

	/**
	 * @param fullName
	 */
	protected Class<?> loadClass(String fullName) {
		try {
			// The loader is resolved on every call, so a changed location or custom path takes
			// effect on the next load.
			URLClassLoader loader = getLoader();
			if (loader == null) {
				return null;
			}
			Class<?> clazz = loader.loadClass(fullName);
			
			clazz.getInterfaces();
			return clazz;
		} catch (ClassNotFoundException e) {
			// Only ClassNotFoundException is caught and logged; linkage errors from the loaded
			// class propagate to the caller.
			FDTCorePlugin.log(e);
		}

		return null;
	}

	/**
	 * @param commandName
	 */
	private Class<?> getConfigurationClass(String commandName) {
		// Uses the same name mapping as getToolClass but returns the matching configuration class.
		if (commandName.equals("concrete")) {
			return loadClass("apparat.tools.concrete.ConcreteConfiguration");
		} else if (commandName.equals("coverage")) {
			return loadClass("apparat.tools.coverage.CoverageConfiguration");
		} else if (commandName.equals("dump")) {
			return loadClass("apparat.tools.dump.DumpConfiguration");
		} else if (commandName.equals("reducer")) {
			return loadClass("apparat.tools.reducer.ReducerConfiguration");
		} else if (commandName.equals("tdsi")) {
			return loadClass("apparat.tools.tdsi.TDSIConfiguration");
		} else if (commandName.equals("stripper")) {
			return loadClass("apparat.tools.stripper.StripperConfiguration");
		}
		return null;
	}

	/**
	 * @param console
	 */
	public void setConsole(ICompilerConsole console) {
		// The console receives forwarded Apparat log lines and path warnings until removeConsole
		// clears it.
		this.console = console;
	}

	public void removeConsole() {
		console = null;
	}

	/**
	 * @param project
	 * @throws Exception
	 */
	public static Object getLibrariesList(IAdaptable project) throws Exception {
		// Produces a Scala List of File objects for the project's library entries. It returns null
		// when no loader is available or the conversion fails, and build path problems throw
		// ConfigurationException.
		List<File> files = new ArrayList<File>();
		getClasspathFiles(files, project);
		return convertToScalaList(files);
	}
	
	/**
	 * Same as getLibrariesList but for source folders, given as absolute path strings.
	 */
	public static Object getSourcePathesList(IAdaptable project) throws Exception {
		List<String> files = new ArrayList<String>();
		getClasspathSourceFiles(files, project);
		return convertToScalaList(files);
	}

	/**
	 * @param files
	 * @throws ClassNotFoundException
	 */
	private static Object convertToScalaList(List<?> files) throws ClassNotFoundException {
		Object list = null;

		// The Scala collection classes come from the same loader as Apparat, so the list is an
		// instance of the classes that loader provides.
		URLClassLoader loader = getInstance().getLoader();
		if (loader != null) {

			Class<?> bufferClass = loader
					.loadClass("scala.collection.mutable.Buffer");
			Class<?> conversionClass = loader
					.loadClass("scala.collection.JavaConversions");

			try {
				// asScalaBuffer wraps the Java list as a mutable Buffer, and toList copies it into
				// an immutable Scala List.
				Method bufferMethod = conversionClass.getMethod(
						"asScalaBuffer", List.class);
				Object scalaBuffer = bufferMethod.invoke(null, files);
				Method toList = bufferClass.getMethod("toList");
				list = toList.invoke(scalaBuffer);
			} catch (Exception e) {
				FDTCorePlugin.log(e);
			}
		}
		return list;
	}

	/**
	 * @param files
	 * @param project
	 * @throws ConfigurationException
	 */
	private static void getClasspathFiles(List<File> files, IAdaptable project)
			throws ConfigurationException {

		// SDK-based entries are resolved through the SDK preference to a SWC path. Other entries
		// must be a member of the entry's project and are resolved to its file-system location. A
		// missing resource, a null path or a nonexistent file aborts the whole listing with a
		// ConfigurationException naming the entry.
		SdkPreference sdkPreference = FDTCorePlugin.getDefault()
				.getSdkPreference();

		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();

		@SuppressWarnings("unchecked")
		Iterator<ClasspathEntry> iteratorForLauncher = (Iterator<ClasspathEntry>) classpath
				.iteratorForLauncher(ClasspathEntryType.LIB, true);
		while (iteratorForLauncher.hasNext()) {
			ClasspathEntry entry = iteratorForLauncher.next();
			String entryPath = entry.name;
			IResource resource = getEntryProject(entry).findMember(entryPath);
			IPath path = null;
			if (entry.sdkBased) {
				IFlashProject entryFlashProject = getEntryProject(entry)
						.getAdapter(IFlashProject.class);
				path = sdkPreference.getPathToSwc(new Path(entry.name), entryFlashProject);
			} else {
				if (resource != null)
					path = resource.getLocation();
				else {
					throw new ConfigurationException(
							IStatus.ERROR,
							"Cannot configure apparat ... looks like a build path problem with \""
									+ entryPath + "\".");
				}
			}
			if (path == null || !path.toFile().exists()) {
				throw new ConfigurationException(
						IStatus.ERROR,
						"Cannot configure apparat ... looks like a build path problem with \""
								+ entryPath + "\".");
			}
			files.add(path.toFile());
		}

	}
	
	/**
	 * Every source entry must be an existing member of its project; otherwise a
	 * ConfigurationException is thrown for that entry.
	 */
	private static void getClasspathSourceFiles(List<String> files, IAdaptable project)
			throws ConfigurationException {

		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();

		Iterator<?> iteratorForLauncher = classpath
				.iteratorForLauncher(ClasspathEntryType.SOURCE, true);
		while (iteratorForLauncher.hasNext()) {
			ClasspathEntry entry = (ClasspathEntry) iteratorForLauncher.next();
			String entryPath = entry.name;
			IResource resource = getEntryProject(entry).findMember(entryPath);
			File path = null;
			if (resource != null && resource.exists())
				path = resource.getLocation().toFile();
			else {
				throw new ConfigurationException(
						IStatus.ERROR,
						"Cannot configure apparat ... looks like a build path problem with \""
								+ entryPath + "\".");
			}
			if (path == null || !path.exists()) {
				throw new ConfigurationException(
						IStatus.ERROR,
						"Cannot configure apparat ... looks like a build path problem with \""
								+ entryPath + "\".");
			}
			files.add(path.getAbsolutePath());
		}

	}

	/**
	 * @param entry
	 */
	private static IProject getEntryProject(ClasspathEntry entry) {
		// Looks up the project by the entry's projectName in the workspace root, which returns a
		// handle even for a project that does not exist.
		return FDTCorePlugin.getWorkspace().getRoot()
				.getProject(entry.projectName);
	}

	/**
	 * Scans only the bundled loader's jar URLs. Index 0 gets the apparat version from the file
	 * name, between the last "apparat-core-" and the last dot, so a URL ending in
	 * apparat-core-<v>.jar gives <v>. Index 1 gets the Bundle-Version manifest attribute of the
	 * scala-compiler jar. A later matching jar overwrites an earlier one.
	 */
	public String[] getVersions() {
		String[] result = new String[2];
		for (URL u : loaderDefaultPathsLoader.getURLs()) {
			String url = u.toString();
			if (url.contains("apparat-core")) {
				result[0] = url.substring(url.lastIndexOf("apparat-core-")
						+ "apparat-core-".length(), url.lastIndexOf("."));
			}
			if (url.contains("scala-compiler")) {
				try {
					// u.getFile gives the URL's path part, which is used directly as the jar's
					// file path.
					JarFile jarFile = new JarFile(u.getFile());
					try {
						Manifest manifest = jarFile.getManifest();
						result[1] = manifest.getMainAttributes().getValue("Bundle-Version").toString();
					} finally {
						jarFile.close();
					}
				} catch (IOException e) {
					FDTCorePlugin.log(e);
				}
				
			}
		}
		// Missing entries are replaced with "not available" and a warning is logged, so neither
		// element is null on return.
		if (result[0] == null) {
			result[0] = "not available";
			FDTCorePlugin.log(IStatus.WARNING, "Apparat version number could not be read");
		}
		if (result[1] == null) {
			result[1] = "not available";
			FDTCorePlugin.log(IStatus.WARNING, "Scala version number could not be read");
		}
		
		return result;
	}
}
