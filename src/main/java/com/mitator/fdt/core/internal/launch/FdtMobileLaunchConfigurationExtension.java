/*
 * Builds the elements for an application configuration: an fdt.launch.application compile element
 * and, when the configuration runs inside a chain, a debugger element and a player start element
 * after it. The launch mode decides the debug and profile flags, and profile mode counts as debug
 * too.
 */
package com.mitator.fdt.core.internal.launch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.jdom.Element;

public class FdtMobileLaunchConfigurationExtension extends AbstractFdtLaunchConfigurationExtension {

    public FdtMobileLaunchConfigurationExtension(ILaunchConfiguration launchConfiguration) {
        super(launchConfiguration);
    }

    @Override
    protected Element createCompilerCall(String mode, boolean onlySelf) throws CoreException {
        final Element compile = createFdtAntTaskCall("fdt.launch.application");
        transferAttributWithProjectPrefixPath(compile, "mainclass", "MAIN_CLASS");
        // Custom ARGUMENTS are used only when this flag is explicitly false; by default no
        // compilerarguments attribute is written.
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
        // Unlike the other flags this one defaults to false, so only a stored true is written.
        transferAttribut(compile, "autoaddrsls", "PASS_RSLS", false);
        transferAttribut(compile, "autoaddclasspath", "PASS_CP", true);

        return compile;
    }

    private boolean isProfile(String type) {
        return type.equals(ILaunchManager.PROFILE_MODE);
    }

    private boolean isDebug(String type) {
        // Profile mode returns true here as well, so a profile launch also sets debug="true".
        return type.equals(ILaunchManager.DEBUG_MODE) || isProfile(type);
    }

    @Override
    protected List<Element> createAfterCalls(String mode, boolean onlySelf) throws CoreException {
        // Only a chain call, where onlySelf is false, gets the debugger element followed by the
        // player element; otherwise the list is empty.
        if (!onlySelf) {
            final List<Element> p = new ArrayList<>();
            p.add(getDebuggerCall(mode));
            p.add(getSwfCall(mode));
            return p;
        }
        return Collections.emptyList();
    }

    private Element getDebuggerCall(String mode) {
        final Element debug = createFdtAntTaskCall("fdt.startDebugger");
        debug.setAttribute("debug", isDebug(mode) + "");
        transferAttributWithProjectPrefixPath(debug, "targetswf", "OUTPUT");
        // KILL_PREVIUOS_VIEWER is read first with default true, and its value becomes the default
        // for KILL_PREVIOUS_VIEWER, so the second key wins when both are stored and the first
        // one's value stands otherwise.
        boolean bKill = transferAttribut(debug, "killpreviousviewer", "KILL_PREVIUOS_VIEWER", true);
        transferAttribut(debug, "killpreviousviewer", "KILL_PREVIOUS_VIEWER", bKill);
        return debug;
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
        // The publisher ID is passed only for that launcher name.
        if ("AIR Debug Launcher".equals(swfLauncher)) {
            transferAttribut(startSwf, "publisherid", "PUBLISHER_ID", "");
        }
        transferAttribut(startSwf, "apparguments", "APP_ARGUMENTS", "");
        // Height and width are written only when they differ from 400 and 550.
        transferAttribut(startSwf, "height", "PLAYER_HEIGHT", 400);
        transferAttribut(startSwf, "width", "PLAYER_WIDTH", 550);
    }
}
