/*
 * Runs an Ant build in one of two ways. It can start from a build file and base directory, with
 * optional properties and error and verbosity flags, or from a launch configuration target, which
 * returns the started process.
 */
package com.mitator.fdt.core.launch.compile;

import java.io.File;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;

public interface IAntRunner
{

    public void runAnt(File buildFile, File baseDir, IProgressMonitor monitor) throws CoreException;

    public void runAnt(File buildFile, File baseDir, IProgressMonitor monitor, Map<?, ?> properties, boolean failOnError, boolean verbose) throws CoreException;

    public IProcess runAnt(ILaunchConfiguration config, String targetName) throws CoreException;
}
