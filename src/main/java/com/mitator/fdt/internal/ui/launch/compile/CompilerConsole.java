/*
 * Console for a compiler process. The constructor takes the process's extended error handler as an
 * adapter. Each error tied to a file and line is first queued as a link on the process and then
 * printed with a newline, so a line tracker can match the printed line to that link.
 */
package com.mitator.fdt.internal.ui.launch.compile;

import com.mitator.fdt.core.launch.ILaunchExtendedErrorHandler;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.compile.ICompilerProcess;
import com.mitator.fdt.internal.ui.launch.LaunchConsole;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.debug.core.model.IStreamsProxy2;

public class CompilerConsole extends LaunchConsole implements IStreamsProxy, IStreamsProxy2, ICompilerConsole {

	private final ICompilerProcess process;

	public CompilerConsole(ICompilerProcess process) {
		super();
		this.process = process;
		launchErrorHandler= process.getAdapter(ILaunchExtendedErrorHandler.class);
	}

	public int getCharWidth() {
		return 40;
	}

	public ILaunchExtendedErrorHandler getLaunchErrorHandler() {
		return launchErrorHandler;
	}

	/**
	 * The link is pushed before the text is printed so the queued message matches the line that is
	 * read back. The separate newline write ends that line.
	 */
	public void errorLink(String msg, IFile file, int line) {
		process.pushLink(new CompilerConsoleLink(file, line, msg));
		errorMessage(msg);
		errorMessage("\n");
	}

}
