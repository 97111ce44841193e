/*
 * Console that prints compiler output straight to `System.out` and `System.err`, one `println` per
 * message. Error links lose their file and line and are printed as plain errors. The reported
 * width is fixed at 120 characters, which sets where argument lines wrap. The error handler and
 * the streams proxy are always null.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.launch.ILaunchExtendedErrorHandler;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * Compiler console writing directly to the standard output and error streams.
 */
public class DirectCompilerConsole implements ICompilerConsole {

	@Override
	public void errorLink(String msg, IFile file, int line) {
		errorMessage(msg);
	}

	@Override
	public void errorMessage(String message) {
		System.err.println(message);
	}

	@Override
	public int getCharWidth() {
		return 120;
	}

	@Override
	public ILaunchExtendedErrorHandler getLaunchErrorHandler() {
		return null;
	}

	@Override
	public IStreamsProxy getStreamsProxy() {
		return null;
	}

	@Override
	public void message(String message) {
		System.out.println(message);
	}

}
