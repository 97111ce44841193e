/*
 * Hooks that run alongside a target launch: run starts work for a launch, console and launcher,
 * stop ends it, and killOldSessions clears earlier ones.
 */
package com.mitator.fdt.core.launch.swf;

import com.mitator.fdt.core.launch.ITargetLauncher;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;

public interface ITargetStarterListener {
    public void run(final ILaunch launch, ICompilerConsole console,
            ITargetLauncher currentLauncher) throws CoreException;

    public void stop();

    public void killOldSessions();
}
