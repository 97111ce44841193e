/*
 * Starts profiling for a launch. run takes the launch's INode adapter, adds the profiler agent
 * folder and the target SWF's folder to the Flash Player trusted paths, and then hands the launch
 * to ModelRegistry, which creates the profile process and session model. The instance is also
 * passed to that process as its error handler. stop terminates every profiling process the
 * registry still sees as alive, not only the one started here.
 */
package com.mitator.fdt.core.profiler.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.launch.FlashPlayerTrustedPathConfiguration;
import com.mitator.fdt.core.launch.ILaunchExtendedErrorHandler;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.profiler.ProfilerConfiguration;
import com.mitator.fdt.core.profiler.model.ModelRegistry;
import com.mitator.fdt.internal.core.profiler.io.MmCfgWriter;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;

public class AntProfilerStarter implements ILaunchExtendedErrorHandler {

	private IProject project;

	public void run(
		IProject project,
		ILaunch launch,
		ProfilerConfiguration profilerConf,
		File targetSwf) throws CoreException {
		// Without an INode adapter the launch is not profiled and no process is added.
		INode config = (INode) launch.getAdapter(INode.class);
		if (config == null)
			return;
		// When no configuration is given, the INode adapter object itself must be a
		// ProfilerConfiguration.
		if (profilerConf == null)
			profilerConf = (ProfilerConfiguration) config;
		// Kept for startProfiler, which resolves the project's model and scope from it.
		this.project = project;
		// Any IOException from the agent-folder step is only logged, and the launch goes on.
		try {
			new FlashPlayerTrustedPathConfiguration().configureTrustedPath(MmCfgWriter.getAgentSWFParentPath());
		} catch (IOException e) {
			FDTCorePlugin.log(e);
		}
		String path = null;
		if (targetSwf != null) {
			// With target /work/bin/app.swf this gives /work/bin/ with a trailing separator.
			path = targetSwf.getParentFile().getAbsolutePath() + File.separator;
		}
		if (path != null)
			new FlashPlayerTrustedPathConfiguration().configureTrustedPath(path);
		startProfiler(launch, profilerConf);
	}

	/**
	 * Needs run to have set project first. It registers a new profile process on the launch
	 * together with the project's outer model and IScope adapter.
	 */
	private void startProfiler(ILaunch launch, ProfilerConfiguration profilerConf) {
		ProjectModel model2 = FDTModel2.getInstance().getProjectModel(project);
		Object scope2 = project.getAdapter(IScope.class);
		ModelRegistry.getInstance().addNewProfileProcessToLaunch(
			launch,
			this,
			model2,
			profilerConf,
			scope2);
	}

	public void stop() {
		ModelRegistry.getInstance().terminateActiveProfilingProcesses();
	}

	public boolean isBrowser() {
		return false;
	}

	/**
	 * Errors reported to this handler are dropped.
	 */
	public void handleError(Exception e) {
	}

	/**
	 * Prints only the first two arguments, each on its own line.
	 */
	public void showWarning(String string, String msg, String msg2) {
		System.out.println(string + "\n" + msg);
	}

}
