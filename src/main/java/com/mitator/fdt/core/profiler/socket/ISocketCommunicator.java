/*
 * Contract for stopping a profiler connection and sending it Request commands.
 */
package com.mitator.fdt.core.profiler.socket;

public interface ISocketCommunicator {
	void terminate();
	void sendCommand(Request cmd);
}
