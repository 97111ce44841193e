/*
 * An adaptable launch target: launch returns a boolean, and the target reports its player kind,
 * debugger port and debugger connection type.
 */
package com.mitator.fdt.core.launch;

import com.mitator.fdt.core.launch.debug.DebuggerConnectionType;
import com.mitator.fdt.core.preferences.projectType.IProjectType;

import org.eclipse.core.runtime.IAdaptable;

public interface ITargetLauncher extends IAdaptable {
	public boolean launch();

	public IProjectType.Player getKind();

	public int getDebuggerPort();

	public DebuggerConnectionType getDebuggerConnectionType();
}
