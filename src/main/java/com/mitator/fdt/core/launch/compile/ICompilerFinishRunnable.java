/*
 * Work run for a launch with its compile console and progress monitor, which can also be
 * terminated.
 */
package com.mitator.fdt.core.launch.compile;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;

public interface ICompilerFinishRunnable
{
	void run(ILaunch launch, ICompilerConsole console, IProgressMonitor launchMonitor) throws CoreException;

    void terminate();
}
