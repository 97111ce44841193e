/*
 * Builds the library compile element, fdt.launch.library, for a configuration; it adds no
 * after-calls, so in a chain only this element and the antcalls appear.
 */
package com.mitator.fdt.core.internal.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.jdom.Element;

public class FdtCompcLaunchConfigurationExtension extends AbstractFdtLaunchConfigurationExtension {

    public FdtCompcLaunchConfigurationExtension(ILaunchConfiguration launchConfiguration) {
        super(launchConfiguration);
    }

    @Override
	protected Element createCompilerCall(String type, boolean onlySef) throws CoreException {
        Element compile = createFdtAntTaskCall("fdt.launch.library");
        // Without an ARGUMENTS attribute the arguments become " -target-player={playerVersion}",
        // which the cleanup turns into " -target-player=${FDTProjectPlayerVersion}".
        String args = " -target-player={playerVersion}";
        if (this.launchConfiguration.hasAttribute("ARGUMENTS")) {
            args = this.launchConfiguration.getAttribute("ARGUMENTS", " -target-player={playerVersion}");
        }
        args = replaceVariablesAndCleanUpForAnt(args);
        compile.setAttribute("compilerarguments", args);
        transferAttributWithProjectPrefixPath(compile, "target", "OUTPUT");

        // Both flags default to true, so only a stored false is written.
        transferAttribut(compile, "autoaddswcs", "PASS_SWCS", true);
        transferAttribut(compile, "autoaddclasspath", "PASS_CP", true);
        return compile;
    }
}
