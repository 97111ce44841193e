package com.mitator.fdt.internal.ui.launch.ant;

import com.mitator.fdt.ui.launch.LaunchUIPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;

/**
 * Runs one Ant build file through the platform's Ant launch type, the same way a user-made Ant
 * launch configuration runs: the build shows its output in a console and can be watched through
 * the returned process. The configuration is a working copy and is never saved.
 */
public class AntHelper {

	/** The launch configuration type of the platform's Ant support. */
	public static final String ANT_LAUNCH_CONFIGURATION_TYPE = "org.eclipse.ant.AntLaunchConfigurationType";

	/*
	 * Attribute names of the platform's Ant and external tool launches (Ant launching,
	 * external tools and Java launching plug-ins), used as plain strings so that this class does
	 * not need those plug-ins at compile time.
	 */
	private static final String ATTR_LOCATION = "org.eclipse.ui.externaltools.ATTR_LOCATION";
	private static final String ATTR_WORKING_DIRECTORY = "org.eclipse.ui.externaltools.ATTR_WORKING_DIRECTORY";
	private static final String ATTR_ANT_PROPERTIES = "org.eclipse.ui.externaltools.ATTR_ANT_PROPERTIES";
	private static final String ATTR_LAUNCH_IN_BACKGROUND = "org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND";
	private static final String ATTR_SET_INPUTHANDLER = "org.eclipse.ant.uiSET_INPUTHANDLER";
	private static final String ATTR_MAIN_TYPE_NAME = "org.eclipse.jdt.launching.MAIN_TYPE";
	private static final String ATTR_CLASSPATH_PROVIDER = "org.eclipse.jdt.launching.CLASSPATH_PROVIDER";
	private static final String ATTR_SOURCE_PATH_PROVIDER = "org.eclipse.jdt.launching.SOURCE_PATH_PROVIDER";

	/** Main class, class path provider and process factory of an Ant build in its own JRE. */
	private static final String REMOTE_ANT_RUNNER = "org.eclipse.ant.internal.launching.remote.InternalAntRunner";
	private static final String ANT_CLASSPATH_PROVIDER = "org.eclipse.ant.ui.AntClasspathProvider";
	private static final String REMOTE_ANT_PROCESS_FACTORY = "org.eclipse.ant.ui.remoteAntProcessFactory";

	private final File antFile;

	private final File workingDir;

	private Map<?, ?> userProperties = new HashMap<Object, Object>();

	private boolean sameVM = false;

	private boolean register = false;

	/**
	 * @param antFile
	 *            the build file to run (its default target)
	 * @param workingDir
	 *            the base directory of the build, or null for the build file's folder
	 */
	public AntHelper(File antFile, File workingDir) {
		this.antFile = antFile;
		this.workingDir = workingDir;
	}

	/**
	 * Properties handed to the build as user properties (like -D on the Ant command line).
	 */
	public void setUserProperties(Map<?, ?> userProperties) {
		this.userProperties = userProperties == null ? new HashMap<Object, Object>() : userProperties;
	}

	/**
	 * true runs the build inside the workbench's JVM, where tasks that need the workbench (like
	 * the program's own fdt.* tasks) work; false runs it in a separate JRE.
	 */
	public void setSameVM(boolean sameVM) {
		this.sameVM = sameVM;
	}

	/**
	 * true registers the launch with the launch manager, so it shows in the Debug view.
	 */
	public void setRegister(boolean register) {
		this.register = register;
	}

	/**
	 * Starts the build and returns its process without waiting for the build to end.
	 * 
	 * @throws CoreException
	 *             when the Ant launch type is not installed or the launch gives no process
	 */
	public IProcess executeProcess(IProgressMonitor monitor) throws CoreException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType(ANT_LAUNCH_CONFIGURATION_TYPE);
		if (type == null) {
			throw new CoreException(new Status(IStatus.ERROR, LaunchUIPlugin.PLUGIN_ID,
					"The Ant launch configuration type " + ANT_LAUNCH_CONFIGURATION_TYPE + " is not available."));
		}
		ILaunchConfigurationWorkingCopy wc = type.newInstance(null,
				manager.generateLaunchConfigurationName(antFile.getName()));
		wc.setAttribute(ATTR_LOCATION, antFile.getAbsolutePath());
		File baseDir = workingDir != null ? workingDir : antFile.getAbsoluteFile().getParentFile();
		if (baseDir != null) {
			wc.setAttribute(ATTR_WORKING_DIRECTORY, baseDir.getAbsolutePath());
		}
		Map<String, String> properties = new HashMap<String, String>();
		for (Map.Entry<?, ?> entry : userProperties.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				properties.put(entry.getKey().toString(), entry.getValue().toString());
			}
		}
		if (!properties.isEmpty()) {
			wc.setAttribute(ATTR_ANT_PROPERTIES, properties);
		}
		// The callers watch the returned process themselves.
		wc.setAttribute(ATTR_LAUNCH_IN_BACKGROUND, true);
		// The Ant launch's input handlers are classes of the platform's Ant UI plug-in, which the program does not
		// need: the build reads its input from its console.
		wc.setAttribute(ATTR_SET_INPUTHANDLER, false);
		if (!sameVM) {
			wc.setAttribute(ATTR_MAIN_TYPE_NAME, REMOTE_ANT_RUNNER);
			wc.setAttribute(ATTR_CLASSPATH_PROVIDER, ANT_CLASSPATH_PROVIDER);
			wc.setAttribute(ATTR_SOURCE_PATH_PROVIDER, ANT_CLASSPATH_PROVIDER);
			wc.setAttribute(DebugPlugin.ATTR_PROCESS_FACTORY_ID, REMOTE_ANT_PROCESS_FACTORY);
		}
		ILaunch launch = wc.launch(ILaunchManager.RUN_MODE, monitor, false, register);
		IProcess[] processes = launch.getProcesses();
		if (processes.length == 0) {
			throw new CoreException(new Status(IStatus.ERROR, LaunchUIPlugin.PLUGIN_ID,
					"The Ant build " + antFile.getAbsolutePath() + " could not be started."));
		}
		return processes[0];
	}
}
