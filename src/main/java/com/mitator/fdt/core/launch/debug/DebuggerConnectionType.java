/*
 * Lists how debugger and player may connect: not at all, or with one side or the other acting as
 * server.
 */
package com.mitator.fdt.core.launch.debug;

public enum DebuggerConnectionType {
	NONE, 
	DEBUGGER_SERVER_PLAYER_CLIENT, 
	PLAYER_SERVER_DEBUGGER_CLIENT
}
