/*
 * Loads a debugger for a location and describes its adapter; DebugSessionManager prints that
 * description to the console.
 */
package com.mitator.fdt.core.launch.debug;

import org.eclipse.core.runtime.CoreException;

public interface IDebuggerAdapterLoader {

	public String getDescription() throws CoreException;

	public IDebugger getDebugger(String techLocation) throws CoreException;
}
