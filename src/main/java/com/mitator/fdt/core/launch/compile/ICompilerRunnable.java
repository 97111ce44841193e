/*
 * A compile job bound to a console and a process, run with a monitor and launch modes.
 * CompilerRunnableMananger reads getOutput when cleaning. It calls addedToMemory and cleanCache as
 * the runnable gains or loses the in-memory mark.
 */
package com.mitator.fdt.core.launch.compile;

import com.mitator.fdt.core.launch.LaunchMode;

import java.io.File;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ICompilerRunnable
{
    void setConsole(ICompilerConsole console);

    void setProcess(ICompilerProcess process);

    void run(IProgressMonitor launchMonitor, Set<LaunchMode> launchModes) throws CoreException;

    ClassLoader getContextClassLoader() throws CoreException;

    void terminate();

    boolean lockForStart();

    void finished(boolean updateCache);
    
    File getOutput();

    void addedToMemory();

    void cleanCache();
}
