/*
 * A debug process for a compile. It can run Ant, owns a console and a list of console links with
 * pushLink to add one, records success, and may have a parent process.
 */
package com.mitator.fdt.core.launch.compile;

import java.io.File;
import java.util.LinkedList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.model.IProcess;

public interface ICompilerProcess extends IProcess
{
    void runAnt(File buildFile, File baseDir, IProgressMonitor monitor) throws CoreException;

	ICompilerConsole getConsole();

	void pushLink(ICompilerConsoleLink link);

	void setSuccess(boolean statusOK);

    ICompilerProcess getParent();

    LinkedList<ICompilerConsoleLink> getLinkList();
}
