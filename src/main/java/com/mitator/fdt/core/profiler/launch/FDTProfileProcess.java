/*
 * Debug-framework process for one profiling session inside a launch, with no OS process, streams
 * or adapters of its own. It owns a SocketCommunicator built with the launch's error handler.
 * startSocketCommunication binds the session model and scope and starts that communicator, and
 * ModelRegistry calls it before adding the process to the launch. The label is the creation time,
 * and terminate stops the communicator once.
 */
package com.mitator.fdt.core.profiler.launch;

import com.mitator.fdt.core.launch.ILaunchExtendedErrorHandler;
import com.mitator.fdt.core.profiler.socket.ISocketCommunicator;
import com.mitator.fdt.core.profiler.socket.SocketCommunicator;
import com.mitator.fdt.internal.core.profiler.model.ProfilingSessionModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IStreamsProxy;

public class FDTProfileProcess implements IFDTProfileProcess {

	private Map<String, String> attributes;
	private String label;
	private ILaunch launch;
	private final SocketCommunicator sc;
	/**
	 * Starts as true. terminate sets it false, and nothing sets it back.
	 */
	private boolean isAlive = true;

	public FDTProfileProcess(ILaunch launch, ILaunchExtendedErrorHandler profilerLaunchPipeElement) {
		this.attributes = new HashMap<String, String>();
		this.launch = launch;
		// The label is the creation time as text from Date.toString.
		this.label = (new Date()).toString();
		sc = new SocketCommunicator(profilerLaunchPipeElement);
	}

	public void startSocketCommunication(ProfilingSessionModel model, Object scope2)
	{
		sc.setModel(model,scope2);
		sc.start();
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	/**
	 * Always reports exit value 0.
	 */
	public int getExitValue() throws DebugException {
		return 0;
	}

	public String getLabel() {
		return label;
	}

	public ILaunch getLaunch() {
		return launch;
	}

	public IStreamsProxy getStreamsProxy() {
		return null;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return null;
	}

	public boolean canTerminate() {
		return isAlive;
	}

	public boolean isTerminated() {
		return !isAlive;
	}

	public void terminate() {
		// The guard means repeated terminate calls stop the communicator only once.
		if (isAlive) {
			isAlive = false;
			sc.terminate();
		}
	}

	public ISocketCommunicator getSocketCommunicator() {
		return sc;
	}

}
