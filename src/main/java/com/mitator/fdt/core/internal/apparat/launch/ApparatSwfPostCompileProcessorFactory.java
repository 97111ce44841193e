/*
 * Plugs Apparat into compiler post-processing. postProcess creates an ApparatStarter for the
 * launch, runs it on the calling thread, then waits on a single-count latch that the starter
 * releases when it finishes or is terminated. terminate forwards to that starter only for the id
 * recorded by the latest postProcess.
 */
package com.mitator.fdt.core.internal.apparat.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.compile.ICompilerPostProcessor;
import com.mitator.fdt.core.launch.compile.ILaunchConfigurationDataProvider;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Post processor that provides support for apparat.
 */
public class ApparatSwfPostCompileProcessorFactory  implements ICompilerPostProcessor {

	private Object processId;
	private ApparatStarter starter;

	public int getPriority() {
		return 250;
	}

	public void postProcess(final Object processId, final ILaunchConfiguration launchConfiguration,
			final ILaunchConfigurationDataProvider launchConfigurationDataProvider,
			final Set<LaunchMode> modes, final ICompilerConsole console) {
		this.processId = processId;
        CountDownLatch postProcessCountdown = null;
		postProcessCountdown = new CountDownLatch(1);
		try {
			starter = new ApparatStarter(launchConfiguration, launchConfigurationDataProvider, postProcessCountdown);
			starter.run(launchConfiguration, console, postProcessCountdown);
			// run counts this latch down on each normal return, so the await completes once run
			// has returned.
			postProcessCountdown.await();
		} catch (InterruptedException e) {
			FDTCorePlugin.log(e);
		}
	}

	public void terminate(final Object processId) {
		// Ids are compared by identity, so only the same object that was passed to postProcess
		// matches.
		if(this.processId == processId) {
			starter.terminate();
		}
	}
}
