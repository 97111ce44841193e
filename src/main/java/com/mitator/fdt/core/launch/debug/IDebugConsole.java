/*
 * Console for the debug session, with one method for each kind of message: error, plain, trace,
 * loading and extra. It also gives access to its streams proxy.
 */
package com.mitator.fdt.core.launch.debug;

import org.eclipse.debug.core.model.IStreamsProxy;

public interface IDebugConsole {

	public abstract void errorMessage(String message);

	public abstract void message(String message);

	public void traceMessage(String message);

	public void loadingMessage(String message);
	
	public void extraMessage(String message);

	public abstract IStreamsProxy getStreamsProxy();
}
