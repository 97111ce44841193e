/*
 * Adapts IOSStarter to the target-launcher contract for iOS debugging, with the
 * server-player-client debugger connection. launch hands the stored launch and console back to the
 * starter's launchApplication.
 */
package com.mitator.fdt.core.launch.mobile;

import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.debug.DebuggerConnectionType;

import org.eclipse.debug.core.ILaunch;

public class IOSTargetLauncher extends NopTargetLauncher {

	private final ILaunch launch;
	private final ICompilerConsole console;
	private final IOSStarter iosStarter;

	public IOSTargetLauncher(IOSStarter iosStarter, ILaunch launch, ICompilerConsole console) {
		super(DebuggerConnectionType.DEBUGGER_SERVER_PLAYER_CLIENT);
		this.iosStarter = iosStarter;
		this.launch = launch;
		this.console = console;
	}

	@Override
	public boolean launch() {
		try {
			// The null command list leaves the command to the starter.
			iosStarter.launchApplication(null, launch, console, this);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Reports success only when launchApplication completes without throwing.
		return true;
	}

}
