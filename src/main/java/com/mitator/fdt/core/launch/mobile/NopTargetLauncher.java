/*
 * Target launcher for mobile devices. It reports the mobile-device player kind, a fixed debugger
 * port and the connection type given at construction. Its launch does nothing and reports success;
 * IOSTargetLauncher overrides it.
 */
package com.mitator.fdt.core.launch.mobile;

import com.mitator.fdt.core.launch.ITargetLauncher;
import com.mitator.fdt.core.launch.debug.DebuggerConnectionType;
import com.mitator.fdt.core.preferences.projectType.IProjectType;

import org.eclipse.core.runtime.PlatformObject;

public class NopTargetLauncher extends PlatformObject implements ITargetLauncher {

	private final DebuggerConnectionType debuggerConnectionType;

	public NopTargetLauncher(DebuggerConnectionType debuggerConnectionType) {
		this.debuggerConnectionType = debuggerConnectionType;
	}

	@Override
	public IProjectType.Player getKind() {
		return IProjectType.Player.Mobile_Device;
	}

	@Override
	public int getDebuggerPort() {
		return 7935;
	}

	@Override
	public DebuggerConnectionType getDebuggerConnectionType() {
		return debuggerConnectionType;
	}

	@Override
	public boolean launch() {
		return true;
	}
}
