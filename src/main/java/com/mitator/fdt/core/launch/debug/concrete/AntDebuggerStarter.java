/*
 * Starts a debug session for a Flash project whose SWF is run outside the usual launch dialog. run
 * looks up the project's SDK, waits for the project build and fetches its ProjectModel, and throws
 * a CoreException if no model is available. It builds a Launch whose source lookup covers only
 * this project, registers it, and hands it to DebugSessionManager, which ends any older session.
 * The SWF's folder is made a Flash Player trusted path before the manager is told that the player
 * will start on the given port.
 */
package com.mitator.fdt.core.launch.debug.concrete;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.FlashPlayerTrustedPathConfiguration;
import com.mitator.fdt.core.launch.debug.DebugSessionManager;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.resources.IFlashProject;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;

public class AntDebuggerStarter {

    /**
     * Upper bound on the build wait in milliseconds; at 200 ms per poll this allows 100 checks.
     */
    private static final int BUILD_WAITING_TIME = 20000;

    public AntDebuggerStarter() {
	super();
    }

    public void run(IProject project, File targetSwf, boolean switchPerspectiveOnBreakpoint, int port,
	    boolean asClient) throws CoreException {

	ISdk projectSdk = FDTCorePlugin.getDefault().getSdkPreference().getProjectSdk(project);
	if (projectSdk == null) {
	    // This exception is unchecked, so it is not the CoreException that run declares.
	    throw new IllegalArgumentException("No SDK found for project " + project.getName());
	}

	String flexSdkLocation = projectSdk.getPath().getAbsolutePath();

	String trustedPath = null;
	if (targetSwf != null) {
	    // Directory holding the SWF with a trailing separator, so /out/app.swf gives /out/; with
	    // no SWF the trusted path step is skipped.
	    trustedPath = targetSwf.getParentFile().getAbsolutePath() + File.separator;
	}

	ProjectModel projectModel = gainProjectModel(project);

	final String technologie = "Flex SDK";
	final ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
	AbstractSourceLookupDirector newSourceLocator = (AbstractSourceLookupDirector) launchManager
		.newSourceLocator("com.mitator.fdt.ui.launch.debug.sourceLookupDirector");
	Launch launch = new Launch(null, "debug", newSourceLocator);
	launch.setAttribute("AntSwitchPerspectiveOnBreakpoint", "" + switchPerspectiveOnBreakpoint);
	newSourceLocator.initializeDefaults(null);
	// Replaces the default containers so sources resolve from this project only; false leaves
	// referenced projects out.
	newSourceLocator.setSourceContainers(new ISourceContainer[] { new ProjectSourceContainer(project, false) });

	launchManager.addLaunch(launch);
	DebugSessionManager.launchSessionAndKillOld(launch, projectModel, flexSdkLocation, technologie);

	if (trustedPath != null) {
	    new FlashPlayerTrustedPathConfiguration().configureTrustedPath(trustedPath);
	}

	DebugSessionManager.playerWillBeStarted(launch, port, asClient);
    }

    private ProjectModel gainProjectModel(IProject project) throws CoreException {
	// Only waits for a build already under way; if the model is still null after the wait, it is
	// reported as a build failure.
	boolean build = enforeFullBuild(project);
	ProjectModel projectModel = null;
	if (build) {
	    projectModel = getProjectModel(project);
	}
	if (projectModel == null) {
	    throw new CoreException(new Status(Status.ERROR, "com.mitator.fdt.core.launch", "could not build project"));
	}
	return projectModel;
    }

    private boolean enforeFullBuild(IProject project) throws CoreException {
	IFlashProject flashProject = project.getAdapter(IFlashProject.class);
	try {
	    // polls every 200 ms, at most BUILD_WAITING_TIME ms in total
	    int count = BUILD_WAITING_TIME / 200;
	    while (!flashProject.isBuild() && count > 0) {
		Thread.sleep(200);
		count--;
	    }
	    // Reached both when the build finished and when the wait ran out; only an interrupt
	    // returns false.
	    return true;
	} catch (InterruptedException e) {
	    return false;
	}
    }

    private ProjectModel getProjectModel(IProject project) throws CoreException {
	ProjectModel projectModel;
	FDTModel2 fdtModel = FDTModel2.getInstance();
	projectModel = fdtModel.getProjectModel(project);
	return projectModel;
    }

}
