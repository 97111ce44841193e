/*
 * Launches the FDT profiler for a workspace project from an Ant build. Attributes fill fields that
 * getConfig copies into a ProfilerConfiguration. execute registers a new launch in "profile" mode,
 * runs AntProfilerStarter with the project, launch, configuration and target SWF, then switches
 * the workbench to the Profiling perspective on the UI thread. Setting profile to false skips all
 * of this.
 */
package fdt;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.profiler.ProfilerConfiguration;
import com.mitator.fdt.core.profiler.launch.AntProfilerStarter;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.Launch;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class StartProfiler extends Task {
	private String projectName;
	private File targetSwf;
	private boolean collectStackData, filterInternalActions;
	/**
	 * Internal package filtering is on by default; the other booleans start false, the package
	 * lists empty and the clear-data time at 0.
	 */
	private boolean filterInternalPackages = true;
	private boolean filterProfilerNatives;
	private boolean memoryProfilingEnabled;
	private boolean performanceProfilingEnabled;
	private String includedPackages = "";
	private String excludedPackages = "";
	private boolean profile = true;
	private boolean performanceProfilingClearData;
	private int performanceProfilingClearDataTime;

	public void setProfile(boolean profile) {
		this.profile = profile;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setCollectStackData(boolean collectStackData) {
		this.collectStackData = collectStackData;
	}

	public void setFilterInternalActions(boolean filterInternalActions) {
		this.filterInternalActions = filterInternalActions;
	}

	public void setFilterInternalPackages(boolean filterInternalPackages) {
		this.filterInternalPackages = filterInternalPackages;
	}

	public void setFilterProfilerNatives(boolean filterProfilerNatives) {
		this.filterProfilerNatives = filterProfilerNatives;
	}

	public void setMemoryProfilingEnabled(boolean memoryProfilingEnabled) {
		this.memoryProfilingEnabled = memoryProfilingEnabled;
	}

	public void setPerformanceProfilingEnabled(boolean performanceProfilingEnabled) {
		this.performanceProfilingEnabled = performanceProfilingEnabled;
	}

	public void setTargetSwf(File targetSwf) {
		this.targetSwf = targetSwf;
	}

	public void setIncludedPackages(String includedPackages) {
		this.includedPackages = includedPackages;
	}

	public void setExcludedPackages(String excludedPackages) {
		this.excludedPackages = excludedPackages;
	}

	public void setPerformanceProfilingClearData(
			boolean performanceProfilingClearData) {
		this.performanceProfilingClearData = performanceProfilingClearData;
	}

	public void setPerformanceProfilingClearDataTime(
			int performanceProfilingClearDataTime) {
		this.performanceProfilingClearDataTime = performanceProfilingClearDataTime;
	}

	public void execute() throws BuildException {
		if(!profile){
			return;
		}
		
		AntProfilerStarter antProfilerStarter = new AntProfilerStarter();
		// A bare launch without configuration or source locator is registered with the launch
		// manager before the profiler receives it.
		Launch launch = new Launch(null, "profile", null);
		DebugPlugin.getDefault().getLaunchManager().addLaunch(launch);
		try {
			// getConfig is evaluated as an argument before run, so an invalid profiling-mode
			// combination fails the build before the profiler starts.
			antProfilerStarter.run(FDTCorePlugin.getWorkspace().getRoot()
					.getProject(projectName), launch, getConfig(), targetSwf);

			// open profile perspective
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

				public void run() {
					IWorkbench wb = PlatformUI.getWorkbench();
					IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
					try {
						wb.showPerspective(
								"com.mitator.fdt.ui.profiler.perspectives.Profiling",
								win);
					} catch (WorkbenchException e) {
						// A failed perspective switch is only printed; the build still succeeds.
						e.printStackTrace();
					}

				}
			});
		} catch (CoreException e) {
			throw new BuildException(e);
		}
	}

	private ProfilerConfiguration getConfig() {
		ProfilerConfiguration config = new ProfilerConfiguration();
		config.collectStackdata = collectStackData;
		config.filterProfilerNatives = filterProfilerNatives;
		config.filterInternalActions = filterInternalActions;
		config.filterInternalPackages = filterInternalPackages;
		// Memory and performance profiling are mutually exclusive; both set ends the build.
		if(memoryProfilingEnabled && performanceProfilingEnabled){
			throw new BuildException("Memory profiling and performance profiling are not allowed at the same time.");
		}
		
		// With neither mode requested, memory profiling is chosen; the field itself changes, so
		// for example both false becomes memory true, performance false for this and any later
		// call.
		if(!memoryProfilingEnabled && !performanceProfilingEnabled){
			memoryProfilingEnabled = true;
		}
		
		config.memoryProfilingEnabled = memoryProfilingEnabled;
		config.performanceProfilingEnabled = performanceProfilingEnabled;
		config.includedPackages = includedPackages;
		config.excludedPackages = excludedPackages;
		config.performanceProfilingClearData = performanceProfilingClearData;
		config.performanceProfilingClearDataTime = performanceProfilingClearDataTime;
		return config;
	}
}
