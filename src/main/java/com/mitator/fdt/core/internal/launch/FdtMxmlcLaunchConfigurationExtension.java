/*
 * Builds the elements for an MXML application configuration: an fdt.launch.application compile
 * element and, inside a chain, debugger, profiler and player start elements in that order. A
 * standalone configuration instead carries the player settings on the compile element itself when
 * START_SWF_ENABLED is true. The launch mode sets the debug and profile flags, with profile mode
 * also counting as debug.
 */
package com.mitator.fdt.core.internal.launch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.jdom.Element;

public class FdtMxmlcLaunchConfigurationExtension extends AbstractFdtLaunchConfigurationExtension {

    public FdtMxmlcLaunchConfigurationExtension(ILaunchConfiguration launchConfiguration) {
        super(launchConfiguration);
    }

    @Override
    protected Element createCompilerCall(String mode, boolean onlySelf) throws CoreException {
        final Element compile = createFdtAntTaskCall("fdt.launch.application");
        transferAttributWithProjectPrefixPath(compile, "mainclass", "MAIN_CLASS");
        // Only an explicit false makes the configuration's own ARGUMENTS, cleaned for Ant, replace
        // the project arguments.
        boolean usePrjArgs = this.launchConfiguration.getAttribute("USE_PROJECT_COMPILER_ARGUMENTS", true);
        if (!usePrjArgs) {
            String args = this.launchConfiguration.getAttribute("ARGUMENTS", "");
            args = replaceVariablesAndCleanUpForAnt(args);
            compile.setAttribute("compilerarguments", args);
        }
        transferAttributWithProjectPrefixPath(compile, "target", "OUTPUT");
        if (isDebug(mode)) {
            compile.setAttribute("debug", "true");
        }
        if (isProfile(mode)) {
            compile.setAttribute("profile", "true");
        }
        
        transferAttribut(compile, "autoaddswcs", "PASS_SWCS", true);
        transferAttribut(compile, "autoaddswcs", "PASS_SWCS", true);
        transferAttribut(compile, "autoaddrsls", "PASS_RSLS", false);
        transferAttribut(compile, "autoaddclasspath", "PASS_CP", true);

        // The && short-circuits, so START_SWF_ENABLED is neither read nor written in a chain,
        // where getSwfCall emits a separate element; standalone, a true value writes
        // startswf="true" and adds the player attributes to the compile element.
        if (onlySelf && transferAttribut(compile, "startswf", "START_SWF_ENABLED", false)) {
            swfCallParameter(compile);
        }        
        
        return compile;
    }

    private boolean isProfile(String type) {
        return type.equals(ILaunchManager.PROFILE_MODE);
    }

    private boolean isDebug(String type) {
        return type.equals(ILaunchManager.DEBUG_MODE) || isProfile(type);
    }

    @Override
    protected List<Element> createAfterCalls(String mode, boolean onlySelf) throws CoreException {
        // The elements come back in debugger, profiler, player order and are appended in that
        // order after the chain's calls.
        if (!onlySelf) {
	    final List<Element> p = new ArrayList<>();
	    p.add(getDebuggerCall(mode));
	    p.add(getProfilerCall(mode));
	    p.add(getSwfCall(mode));
	    return p;
        }
        return Collections.emptyList();
    }

    private Element getDebuggerCall(String mode) {
        final Element debug = createFdtAntTaskCall("fdt.startDebugger");
        debug.setAttribute("debug", isDebug(mode) + "");
        transferAttributWithProjectPrefixPath(debug, "targetswf", "OUTPUT");
        boolean bKill = transferAttribut(debug, "killpreviousviewer", "KILL_PREVIUOS_VIEWER", true);
        transferAttribut(debug, "killpreviousviewer", "KILL_PREVIOUS_VIEWER", bKill);
        return debug;
    }

    private Element getProfilerCall(String mode) {
        final Element profile = createFdtAntTaskCall("fdt.startProfiler");
        // profile is "true" only in profile mode; each flag below is written only when it differs
        // from its default, e.g. a stored MEMORY_PROFILING of false writes
        // memoryprofilingenabled="false" while true writes nothing.
        profile.setAttribute("profile", isProfile(mode) + "");
        transferAttribut(profile, "memoryprofilingenabled", "MEMORY_PROFILING", true);
        transferAttribut(profile, "performanceprofilingenabled", "PERFORMANCE_PROFILING", false);
        transferAttribut(profile, "collectStackdata", "MEMORY_PROFILING_STACKDATA", false);
        transferAttribut(profile, "filterinternalpackages", "FILTER_INTERNAL_PACKAGES", true);
        transferAttribut(profile, "filterinternalactions", "PROFILER_FILTER_INTERNAL_ACTIONS", false);
        transferAttribut(profile, "filterprofilernatives", "PROFILER_FILTER_NATIVES", false);
        transferAttribut(profile, "includedpackages", "INCLUDED_PACKAGES_LIST", "");
        transferAttribut(profile, "excludedpackages", "EXCLUDED_PACKAGES_LIST", "");
        transferAttribut(profile, "performanceprofilingcleardata", "PERFORMANCE_PROFILING_CLEAR_DATA", false);
        // The clear-data time is written as text only when it is not 3.
        transferAttribut(profile, "performanceprofilingcleardatatime", "PERFORMANCE_PROFILING_CLEAR_DATA_TIME", 3);
        return profile;
    }

    private Element getSwfCall(String mode) {
        final Element startSwf = new Element("fdt.startSwf");
        startSwf.setAttribute("projectname", "${FDTProject}");
        if (isDebug(mode)) {
            startSwf.setAttribute("debug", "true");
        }
        swfCallParameter(startSwf);
        return startSwf;
    }

    private void swfCallParameter(final Element startSwf) {
        String swfLauncher = transferAttribut(startSwf, "swflauncher", "START_SWF_WITH", "");
        // ADL arguments and publisher ID are passed only for that launcher name.
        if ("AIR Debug Launcher".equals(swfLauncher)) {
            transferAttribut(startSwf, "adlarguments", "ADL_ARGUMENTS", "");
            transferAttribut(startSwf, "publisherid", "PUBLISHER_ID", "");
        }
        transferAttribut(startSwf, "swflocation", "START_SWF_LOCATION", "");
        transferAttribut(startSwf, "apparguments", "APP_ARGUMENTS", "");

        // Re-reads START_SWF_WITH, so it sets the same swflauncher value already written above.
        transferAttribut(startSwf, "swflauncher", "START_SWF_WITH", "");
        // As in getDebuggerCall, a stored KILL_PREVIOUS_VIEWER overrides KILL_PREVIUOS_VIEWER,
        // whose value, default true, stands otherwise.
        final boolean bKill = transferAttribut(startSwf, "killpreviousviewer", "KILL_PREVIUOS_VIEWER", true);
        transferAttribut(startSwf, "killpreviousviewer", "KILL_PREVIOUS_VIEWER", bKill);
        // Written only when they differ from 400 and 550.
        transferAttribut(startSwf, "height", "PLAYER_HEIGHT", 400);
        transferAttribut(startSwf, "width", "PLAYER_WIDTH", 550);
    }
}
