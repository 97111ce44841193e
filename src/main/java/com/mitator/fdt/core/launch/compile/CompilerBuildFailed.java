/*
 * A CoreException with a fixed error status, so a failed build can pass through the usual
 * CoreException handling.
 */
package com.mitator.fdt.core.launch.compile;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CompilerBuildFailed extends CoreException
{
	public CompilerBuildFailed()
	{
		// No cause is attached, and every instance carries the same plugin id and message.
		super(new Status(IStatus.ERROR, "com.mitator.fdt.core.launch", "Build failed"));
	}
}
