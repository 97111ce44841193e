package com.mitator.fdt.ui.launch.swf;

import com.mitator.fdt.core.launch.debug.DebuggerConnectionType;
import com.mitator.fdt.core.launch.swf.ISWFLauncher;

/**
 * An abstract launcher that provides naive default implementations for some methods
 * 
 */
public abstract class AbstractSWFLauncher implements ISWFLauncher {

	/**
	 * Every launcher in this package shares these defaults; none of them overrides the port or the
	 * connection type.
	 */
	public int getDebuggerPort() {
		return 7935;
	}

	public DebuggerConnectionType getDebuggerConnectionType() {
		return DebuggerConnectionType.DEBUGGER_SERVER_PLAYER_CLIENT;
	}

	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		return null;
	}

}
