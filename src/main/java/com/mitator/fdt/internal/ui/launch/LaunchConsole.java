/*
 * Exposes two writable stream monitors, one for errors and one for normal output, through the
 * Eclipse debug streams-proxy interfaces. Text pushed in through message and errorMessage reaches
 * whatever listeners are attached to those monitors. Both monitors start in the constructor and
 * are closed together by close or kill.
 */
package com.mitator.fdt.internal.ui.launch;

import com.mitator.fdt.core.launch.ILaunchExtendedErrorHandler;
import com.mitator.fdt.core.launch.WriteableOutputStreamMonitor;

import java.io.IOException;

import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.debug.core.model.IStreamsProxy2;

public class LaunchConsole implements IStreamsProxy, IStreamsProxy2 {

	protected WriteableOutputStreamMonitor errorMonitor;

	protected WriteableOutputStreamMonitor outputMonitor;

	/**
	 * Set by both close and kill; close checks it so that a second close does not close the
	 * monitors again.
	 */
	private boolean fClosed = false;

	protected ILaunchExtendedErrorHandler launchErrorHandler;

	public LaunchConsole() {
		this.errorMonitor = new WriteableOutputStreamMonitor(this.getClass()
				.getSimpleName());
		this.outputMonitor = new WriteableOutputStreamMonitor(this.getClass()
				.getSimpleName());

		// Monitoring starts here, so both monitors are already running when the constructor
		// returns.
		errorMonitor.startMonitoring();
		outputMonitor.startMonitoring();
	}

	public void close() {
		if (!fClosed) {
			fClosed = true;
			errorMonitor.close();
			outputMonitor.close();
		}
	}

	public void kill() {
		fClosed = true;
		errorMonitor.close();
		outputMonitor.close();
	}

	public IStreamMonitor getErrorStreamMonitor() {
		return errorMonitor;
	}

	public IStreamMonitor getOutputStreamMonitor() {
		return outputMonitor;
	}

	public void write(String input) throws IOException {

	}

	public void closeInputStream() throws IOException {

	}

	/**
	 * The text goes out through fireStreamAppended to the error monitor's listeners; message does
	 * the same for the output monitor.
	 */
	public void errorMessage(final String message) {
		errorMonitor.fireStreamAppended(message);
	}

	public void message(final String message) {
		outputMonitor.fireStreamAppended(message);
	}

	public IStreamsProxy getStreamsProxy() {
		return this;
	}

}
