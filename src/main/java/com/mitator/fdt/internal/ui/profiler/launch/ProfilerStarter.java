/*
 * Hooks profiling into a target launch as a starter listener. It is built from the launch modes
 * and the project, and run does nothing unless the profile mode is present. Otherwise run shows
 * the profiler perspective on the display thread and registers the profiler agent's directory as a
 * Flash Player trusted path. It then reads the profiler settings from the launch configuration and
 * registers a new profiling process with the model registry. killOldSessions and stop both end
 * active profiling processes through that same registry.
 */
package com.mitator.fdt.internal.ui.profiler.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.launch.FlashPlayerTrustedPathConfiguration;
import com.mitator.fdt.core.launch.ITargetLauncher;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.swf.ITargetStarterListener;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.profiler.ProfilerConfiguration;
import com.mitator.fdt.core.profiler.model.ModelRegistry;
import com.mitator.fdt.internal.core.profiler.io.MmCfgWriter;

import java.io.IOException;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class ProfilerStarter implements ITargetStarterListener {

    private boolean profile;
    private IProject project;

    public ProfilerStarter(IApplicationDataProvider configurator,
            Set<LaunchMode> modes) {
        // Whether to profile is fixed here, from whether the modes contain PROFILE.
        this.profile = modes.contains(LaunchMode.PROFILE);
        this.project = configurator.getProject();
    }

    public void killOldSessions() {
        ModelRegistry.getInstance().terminateActiveProfilingProcesses();
    }
    
    public void run(ILaunch launch, ICompilerConsole console,
            ITargetLauncher targetLauncher) throws CoreException {

        if(!this.profile) {
            return;
        }

        switchToProfilerPerspective();

        console.message("Start Profiler.\n");

        // The browser warning is possible only when a target launcher is present and its kind
        // equals the browser player; a null launcher counts as not a browser.
        configureTrustedPath(launch, targetLauncher != null && IProjectType.Player.Browser.equals(targetLauncher.getKind()), console);
        
        startProfiler(launch, console);
        
    }

    private void switchToProfilerPerspective() {
        // ensure that the profiler perspective is open
        final Display display = PlatformUI.getWorkbench().getDisplay();
        // syncExec runs the perspective switch on the display thread and waits for it to finish
        // before the launch continues.
        display.syncExec(new Runnable() {
            public void run() {
                IWorkbench workbench = PlatformUI.getWorkbench();
                IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();

                try {
                    workbench
                            .showPerspective(
                                    "com.mitator.fdt.ui.profiler.perspectives.Profiling",
                                    window);
                } catch (WorkbenchException e) {
                    // A failed perspective switch is only printed, and profiling still starts.
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Builds the configuration from the launch. A process is added to the registry only when the
     * project adapts to IScope; otherwise no profiling process is registered and nothing is
     * reported.
     */
    private void startProfiler(ILaunch launch, ICompilerConsole console) {
        ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(
                this.project);
        ProfilerConfiguration config = getConfig(launch);
        Object adapter = this.project.getAdapter(IScope.class);
        if(adapter != null) {
            ModelRegistry.getInstance().addNewProfileProcessToLaunch(launch,
                    console.getLaunchErrorHandler(), projectModel, config, adapter);
        }
    }

    /**
     * Reads the same attribute keys the profiler tab writes, each with a fallback for when the
     * attribute is absent.
     */
    private ProfilerConfiguration getConfig(ILaunch launch) {
        ILaunchConfiguration launchConfiguration = launch
                .getLaunchConfiguration();
        ProfilerConfiguration config = new ProfilerConfiguration();
        try {
            config.memoryProfilingEnabled = launchConfiguration.getAttribute("MEMORY_PROFILING", true);
            config.collectStackdata = launchConfiguration.getAttribute("MEMORY_PROFILING_STACKDATA", false);
            config.performanceProfilingEnabled = launchConfiguration.getAttribute("PERFORMANCE_PROFILING", false);
            config.filterInternalPackages = launchConfiguration.getAttribute("FILTER_INTERNAL_PACKAGES", true);
            config.filterInternalActions = launchConfiguration.getAttribute("PROFILER_FILTER_INTERNAL_ACTIONS", false);
            config.filterProfilerNatives = launchConfiguration.getAttribute("PROFILER_FILTER_NATIVES", false);
            config.includedPackages = launchConfiguration.getAttribute("INCLUDED_PACKAGES_LIST", "");
            config.excludedPackages = launchConfiguration.getAttribute("EXCLUDED_PACKAGES_LIST", "");
            config.performanceProfilingClearData = launchConfiguration.getAttribute("PERFORMANCE_PROFILING_CLEAR_DATA", false);
            config.performanceProfilingClearDataTime = launchConfiguration.getAttribute("PERFORMANCE_PROFILING_CLEAR_DATA_TIME", 3);
        } catch(CoreException e) {
            // On a read error, only these three fields are set and the error is logged; fields
            // read before the failure keep the values already read.
            config.memoryProfilingEnabled = true;
            config.performanceProfilingEnabled = false;
            config.filterInternalPackages = true;
            
            FDTCorePlugin.log(e);
        }
        return config;
    }

    public void configureTrustedPath(ILaunch launch, boolean isBrowser, ICompilerConsole console) {
        String errorMessage = "Please close all browser windows!\n\nIf you started the FDT Profiler for the first time the path to the ProfilerAgent.swf directory has been added to Flash player trusted path's configuration. The Flash plugin will only read this configuration if no player instance is already running in any browser.";
        try {
            FlashPlayerTrustedPathConfiguration trustedPath = new FlashPlayerTrustedPathConfiguration();
            // The browser warning appears only when the trusted-path configuration returns true
            // and the target is a browser. An IOException is only logged, and startup continues.
            if(trustedPath.configureTrustedPath(MmCfgWriter.getAgentSWFParentPath())) {
                if(isBrowser) {
                    console.getLaunchErrorHandler().showWarning("Profiler",
                        errorMessage,"BrowserTrustedPath");
                }
            }
        } catch(IOException e) {
            FDTCorePlugin.log(e);
        }
    }

    public void stop() {
        // Ends every active profiling process through the registry, the same call killOldSessions
        // makes.
        ModelRegistry.getInstance().terminateActiveProfilingProcesses();
    }

}
