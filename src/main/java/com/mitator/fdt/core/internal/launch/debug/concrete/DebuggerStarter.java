/*
 * Starts an FDB debug session for a launched target when the launch includes debug mode. The
 * constructor reads the project, the Flex SDK location and the output directory from the
 * application data provider. run stops early if debugging is off or the target launcher asks for
 * no debugger connection. Otherwise it fetches the built project model, replaces any old session
 * through DebugSessionManager, registers the output directory as a Flash Player trusted path, and
 * tells the session manager that a player is about to start, with its port and connection
 * direction. stop and killOldSessions both end the active session.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import com.mitator.fdt.core.launch.FlashPlayerTrustedPathConfiguration;
import com.mitator.fdt.core.launch.ITargetLauncher;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.debug.DebugSessionManager;
import com.mitator.fdt.core.launch.debug.DebuggerConnectionType;
import com.mitator.fdt.core.launch.swf.ITargetStarterListener;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.resources.IFlashProject;

import java.io.File;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;

public class DebuggerStarter implements ITargetStarterListener {

	/**
	 * True only when the launch modes contain DEBUG; run returns at once otherwise.
	 */
	private boolean debug;
	private IProject project;
	private String flexSdkLocation;
	/**
	 * The output file's parent directory with a trailing separator, e.g. output /work/bin/Main.swf
	 * gives /work/bin/ where the separator is '/'.
	 */
	private String trustedPath;

	public DebuggerStarter(IApplicationDataProvider configurator, Set<LaunchMode> modes) {
		this.debug = modes.contains(LaunchMode.DEBUG);
		this.project = configurator.getProject();
		this.flexSdkLocation = configurator.getFlexSdkLocation();
		this.trustedPath = configurator.getOutputFile().getParentFile().getAbsolutePath()
				+ File.separator;
	}

	public void run(ILaunch launch, ICompilerConsole console,
			ITargetLauncher targetLauncher) throws CoreException {
		
		if(!debug) {
			return;
		}

		// A null launcher does not stop debugging; later steps treat it as a non-browser target,
		// pass port -1, and leave asClient false.
		if (targetLauncher != null) {
			if (targetLauncher.getDebuggerConnectionType() == DebuggerConnectionType.NONE) {
				return;
			}
		}
		
		// Throws CoreException before any session is touched if the project is not built.
		ProjectModel projectModel = gainProjectModel(project);
		String technologie = "Flex SDK";
		DebugSessionManager.launchSessionAndKillOld(launch, projectModel,
				flexSdkLocation, technologie);
		
		configureTrustedPath(launch, trustedPath,
				targetLauncher != null && IProjectType.Player.Browser.equals(targetLauncher.getKind()), console);
		// asClient holds only for PLAYER_SERVER_DEBUGGER_CLIENT.
		boolean asClient = targetLauncher != null && targetLauncher.getDebuggerConnectionType() == DebuggerConnectionType.PLAYER_SERVER_DEBUGGER_CLIENT;
		DebugSessionManager.playerWillBeStarted(launch, targetLauncher == null? -1:  targetLauncher.getDebuggerPort(), asClient);
	}

    /**
     * The warning appears only when the trusted path configuration returns true and the target
     * runs in a browser, because a browser plugin that is already running does not reread that
     * configuration.
     */
    public void configureTrustedPath(ILaunch launch, String absoluteLaunchPath, boolean isBrowser, ICompilerConsole console) {
        String errorMessage = "Please close all browser windows!\n\nIf you start this launcher for the first time the path to the launching directory has been added to Flash player trusted path's configuration. The Flash plugin will only read this configuration if no player instance is already running in any browser.";
        FlashPlayerTrustedPathConfiguration configuration = new FlashPlayerTrustedPathConfiguration();
        if (configuration.configureTrustedPath(absoluteLaunchPath) &&
        		isBrowser) {
        	console.getLaunchErrorHandler().showWarning("Debugger", errorMessage, "BrowserTrustedPath");
        }
    }

	/**
	 * Returns the project model only for a built project; an unbuilt project, or a null model from
	 * FDTModel2, becomes a CoreException with the message could not build project.
	 */
	private ProjectModel gainProjectModel(IProject project) throws CoreException {
		IFlashProject flashProject = project.getAdapter(IFlashProject.class);
		ProjectModel projectModel = flashProject.isBuild() ? getProjectModel(project)
				: null;
		if (projectModel == null) {
			throw new CoreException(new Status(IStatus.ERROR,
					"com.mitator.fdt.core.launch",
					"could not build project"));
		}
		return projectModel;
	}

	private ProjectModel getProjectModel(IProject project) throws CoreException {
		return FDTModel2.getInstance().getProjectModel(project);
	}

	public void stop() {
		DebugSessionManager.terminateActiveSession();
	}

	/**
	 * Has the same effect as stop: it ends the active session held by DebugSessionManager.
	 */
	public void killOldSessions() {
		DebugSessionManager.terminateActiveSession(); 
	}

}
