/*
 * Plug-in activator for the launch core. On start it records itself as the shared instance and
 * registers a classpath listener that resets the compiler of the affected project when a classpath
 * is added, removed or changed. It also starts the UI launch bundle if that bundle is installed.
 * As the debug status handler, it routes every handleStatus variant into the plug-in log through
 * the static log helpers, which reach the log only between start and stop. It also builds the
 * mobile definitions manager lazily and reads which mobile platforms a project has switched on.
 */
package com.mitator.fdt.core.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.internal.launch.compile.concrete.CompilerListenerExtensionPoint;
import com.mitator.fdt.core.internal.launch.properties.MobileDefinitionsManager;
import com.mitator.fdt.core.launch.compile.CompilerRunnableMananger;
import com.mitator.fdt.core.launch.compile.ICompilerListener;
import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;
import com.mitator.fdt.core.launch.properties.IMobileDefinitionsManager;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.resources.IClasspathListener;
import com.mitator.fdt.core.util.MobileUtil;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class LaunchCorePlugin extends Plugin implements IDebugStatusHandler {
	public final static String PLUGIN_ID = "com.mitator.fdt.core.launch";

	// The shared instance.
	private static LaunchCorePlugin plugin;

	public static boolean REFRESH_AFTER_COMPILE = true;
	private MobileDefinitionsManager mobilePropertiesManager;

	/**
	 * The constructor.
	 */
	public LaunchCorePlugin() {
		super();
	}

	/**
	 * This method is called upon plug-in activation
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getDefault returns null until this assignment, so any callers that need the shared
		// instance must run after start.
		plugin = this;
		FDTCorePlugin.getDefault().addClasspathListener(new IClasspathListener() {

			public void classpathRemoved(IResource resource) {
				resetLaunchConfigs(resource);
				
			}

			public void classpathAdded(IResource resource) {
				resetLaunchConfigs(resource);
				
			}

			public void classpathChanged(IResource resource) {
				resetLaunchConfigs(resource);
				
			}

			// Moves and change-complete notifications are ignored; only add, remove and change
			// reset compilers.
			public void classpathMoved(IPath oldPath, IResource newResource) {
				
			}

			public void changeComplete(int changeFlags) {
			}
			
		});

		// Platform.getBundle returns null when no bundle with that name is installed, so the UI
		// bundle is started only if present.
		Bundle uiLaunchBundle = Platform.getBundle("com.mitator.fdt.ui.launch");
		if (uiLaunchBundle != null) {
			uiLaunchBundle.start();
		}

	}

	public static void resetLaunchConfigs(IResource resource) {
		// The reset applies to the whole project that contains the changed resource.
		CompilerRunnableMananger.resetCompiler(resource.getProject());
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the bundle stops, so later log calls fall into the catch in log(IStatus).
		plugin = null;
		super.stop(context);
	}

	public void handleStatus(int errorlevel, String msg, Exception e) {
		handleStatus(new Status(errorlevel, PLUGIN_ID, msg, e));
	}

	public void handleStatus(IStatus status) {
		log(status);
	}

	public void handleStatus(int errorlevel, String pluginId, String msg, Exception e) {
		handleStatus(new Status(errorlevel, pluginId, msg, e));		
	}
	
	/**
	 * Returns the shared instance.
	 */
	public static LaunchCorePlugin getDefault() {
		return plugin;
	}

	public static IDebugStatusHandler getDebugStatusHandler() {
		return getDefault();
	}

	private static void log(IStatus status) {
		try {
			// Before start or after stop getDefault() is null; the resulting NullPointerException
			// is caught, and the trace goes to standard error instead of the log.
			getDefault().getLog().log(status);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	private static void log(int errorLevel, String message, Throwable e) {
		// The severity is passed both as severity and as the status code.
		log(new Status(errorLevel, getPluginID(), errorLevel, message, e));
	}

	private static String getPluginID() {
		return PLUGIN_ID;
	}

	public static void log(int errorLevel, String message) {
		log(errorLevel, message, null);
	}

	public static void log(Throwable e) {
		String message = e.getMessage();
		// A null message is replaced with fixed text. log records at ERROR level, while catched
		// records the same shape at WARNING.
		if (message == null) {
			message = "No message gotten.";
		}
		log(IStatus.ERROR, "FDT log: " + message, e);
	}

	public static void catched(Throwable e) {
		String message = e.getMessage();
		if (message == null) {
			message = "No message gotten.";
		}
		log(IStatus.WARNING, "FDT catched: " + message, e);
	}

	public void handleErrorStatus(String id, String msg, Exception e) {
		handleStatus(IStatus.ERROR, id, msg, e);
	}

	public void handleErrorStatus(String msg, Exception e) {
		handleStatus(IStatus.ERROR, getPluginID(), msg, e);
	}

	public void handleInfoStatus(String msg, Exception e) {
		handleStatus(IStatus.INFO, getPluginID(), msg, e);
	}

	public File getCompilerTempFileDirectory() {
		// Temporary compiler files go in this plug-in's state location inside the workspace
		// metadata.
		return getStateLocation().toFile();
	}

	public ICompilerListener[] getCompilerListener() throws CoreException {
		return CompilerListenerExtensionPoint.getCompilerListener();
	}

	public synchronized IMobileDefinitionsManager getMobileDefinitionsManager() {
		if (mobilePropertiesManager == null) {
			// If construction throws CoreException, the error is logged and null is returned; the
			// field stays null, so the next call tries again.
			try {
				mobilePropertiesManager = new MobileDefinitionsManager(new File(FDTCorePlugin.getDefault().getUserPreferenceDirectory()));
			} catch (CoreException e) {
				FDTCorePlugin.log(e);
			}
		}
		return mobilePropertiesManager;
	}

	public MobilePropertiesAccessor getMobilePropertiesAccessor(
			IProject project, MobileUtil.MobileDeviceType deviceType) {
		return MobilePropertiesAccessor.create(project, deviceType);
	}

	/**
	 * Reads boolean project preferences keyed "com.mitator.fdt.core.mobile.<NAME>.ACTIVE",
	 * where NAME is the enum constant name. A missing key counts as inactive.
	 */
	public Set<MobileUtil.MobileDeviceType> getActiveMobilePlatforms(IProject project) {
		IEclipsePreferences preferences = new ProjectScope(project)
		.getNode("com.mitator.fdt.core");
		// Starts empty, so a project with no active platform yields an empty set rather than null;
		// the set iterates in enum declaration order.
		EnumSet<MobileUtil.MobileDeviceType> set = EnumSet.noneOf(MobileUtil.MobileDeviceType.class);
		for (MobileUtil.MobileDeviceType md : MobileUtil.MobileDeviceType.values()) {
			String mobilePlatform = md.name();
			if (preferences.getBoolean("com.mitator.fdt.core.mobile." + mobilePlatform + "." + "ACTIVE", false)) {
				set.add(md);
			}
		}
		return set;
	}

}
