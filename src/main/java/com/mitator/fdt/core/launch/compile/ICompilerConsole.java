/*
 * Console for compile output: plain and error messages, error links to a file line, the character
 * width, a streams proxy and an extended error handler.
 */
package com.mitator.fdt.core.launch.compile;

import com.mitator.fdt.core.launch.ILaunchExtendedErrorHandler;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.model.IStreamsProxy;

public interface ICompilerConsole
{
	void errorMessage(String msg);

	void message(String msg);

	int getCharWidth();

	ILaunchExtendedErrorHandler getLaunchErrorHandler();

	IStreamsProxy getStreamsProxy();

	void errorLink(String message, IFile file, int line);
}
