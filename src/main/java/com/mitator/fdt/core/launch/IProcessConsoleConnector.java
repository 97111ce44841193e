/*
 * Accepts text writes, flushes them, and switches a direct I/O flag.
 */
package com.mitator.fdt.core.launch;

public interface IProcessConsoleConnector {
	public void write(String message);
	public void flush();
	public void setDirectIo(boolean directIo);
}
