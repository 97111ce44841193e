/*
 * Per-technology loader that returns the adapter loader for a given adapter location.
 */
package com.mitator.fdt.core.launch.debug;

import org.eclipse.core.runtime.CoreException;

public interface IDebuggerLoader {
	IDebuggerAdapterLoader getAdapterLoader(String debugAdapterLocation)
			throws CoreException;
}
