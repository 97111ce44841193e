/*
 * Stands in as the Eclipse process of a debug session. The constructor joins the launch and fires
 * a create event, the console and so its streams are fetched lazily through the adapter manager,
 * and ending goes through destroy, which tries to terminate the target, then to disconnect it, and
 * only then ends the process itself. processEnded is the single place that sets the terminated
 * flag and fires the terminate event, and the target's terminated and disconnected callbacks lead
 * there too. setDebugTarget must be called before startListeningToPlayer, which uses the target
 * directly.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IDebugTargetControlProcess;
import com.mitator.fdt.core.launch.debug.IDebugConsole;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * The process of a debug session. No operating system process stands behind it: it carries the
 * debug console (its streams are the console's) and lives as long as the debug target it controls.
 * It joins its launch when it is created.
 */
public class FDBDebugProcess extends PlatformObject implements IDebugTargetControlProcess {

	private final ILaunch launch;
	private final String label;
	private final Map<String, String> attributes;
	private IDebugConsole console;
	private IFDBDebugTarget debugTarget;
	private volatile boolean debugTargetReady;
	private volatile boolean terminated;

	public FDBDebugProcess(ILaunch launch, String label, Map<String, String> attributes) {
		this.launch = launch;
		this.label = label;
		// The map is copied, so later setAttribute calls never write into the caller's map; a null
		// map gives an empty one.
		this.attributes = attributes == null ? new HashMap<String, String>() : new HashMap<String, String>(attributes);
		launch.addProcess(this);
		fireEvent(DebugEvent.CREATE);
	}

	/**
	 * The console is made once, by the adapter registered for debug processes (its plug-in is
	 * started when needed); it may be absent.
	 */
	public synchronized IDebugConsole getConsole() {
		// Runs under the object's lock, so concurrent callers get one console; a null result is
		// not cached and the lookup is tried again on the next call.
		if (console == null) {
			console = getAdapter(IDebugConsole.class);
			if (console == null) {
				console = (IDebugConsole) Platform.getAdapterManager().loadAdapter(this, IDebugConsole.class.getName());
			}
		}
		return console;
	}

	public void setDebugTarget(IFDBDebugTarget debugTarget) {
		this.debugTarget = debugTarget;
	}

	/**
	 * Needs setDebugTarget to have been called, since debugTarget is used without a null check.
	 */
	public void startListeningToPlayer(int port, boolean asClient) {
		debugTarget.activateDebugger(port, asClient);
	}

	public void debugTargetReady() {
		debugTargetReady = true;
	}

	public boolean isDebugTargetReady() {
		return debugTargetReady;
	}

	public void debugTargetDisconnected() {
		processEnded();
	}

	public void debugTargetTerminated() {
		processEnded();
	}

	/**
	 * Ends the session of this process: a live target is terminated (which ends the player), else
	 * the process just ends.
	 */
	public void destroy() {
		// A successful terminate or disconnect returns without ending the process; that is left to
		// debugTargetTerminated or debugTargetDisconnected. A failure is reported and the next
		// step is tried, and if both fail, or there is no live target, the process ends here.
		if (debugTarget != null && !debugTarget.isDisconnected() && debugTarget.canTerminate()) {
			try {
				debugTarget.terminate();
				return;
			} catch (DebugException e) {
				debugTarget.getDebugStatusHandler().handleErrorStatus("Terminating the debug session failed", e);
			}
		}
		if (debugTarget != null && !debugTarget.isDisconnected()) {
			try {
				debugTarget.disconnect();
				return;
			} catch (DebugException e) {
				debugTarget.getDebugStatusHandler().handleErrorStatus("Disconnecting the debug session failed", e);
			}
		}
		processEnded();
	}

	private void processEnded() {
		// The flag is checked and set under the lock so concurrent callers fire TERMINATE only
		// once; the event itself is fired outside the lock.
		synchronized (this) {
			if (terminated) {
				return;
			}
			terminated = true;
		}
		fireEvent(DebugEvent.TERMINATE);
	}

	private void fireEvent(int kind) {
		// With no running debug plug-in the event is dropped.
		DebugPlugin plugin = DebugPlugin.getDefault();
		if (plugin != null) {
			plugin.fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, kind) });
		}
	}

	public String getLabel() {
		return label;
	}

	public ILaunch getLaunch() {
		return launch;
	}

	public IStreamsProxy getStreamsProxy() {
		IDebugConsole debugConsole = getConsole();
		return debugConsole == null ? null : debugConsole.getStreamsProxy();
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
		fireEvent(DebugEvent.CHANGE);
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public int getExitValue() throws DebugException {
		// Once terminated the exit value is always 0, as no real process exists.
		if (!terminated) {
			throw new DebugException(new Status(IStatus.ERROR, "com.mitator.fdt.core.launch",
					DebugException.TARGET_REQUEST_FAILED, "Process not terminated", null));
		}
		return 0;
	}

	public boolean canTerminate() {
		// Stays true after destroy has asked the target to terminate, until processEnded runs.
		return !terminated;
	}

	public boolean isTerminated() {
		return terminated;
	}

	public void terminate() throws DebugException {
		destroy();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IProcess.class) {
			return adapter.cast(this);
		}
		if (adapter == IDebugTarget.class) {
			// Gives null before setDebugTarget, since cast passes null through.
			return adapter.cast(debugTarget);
		}
		if (adapter == ILaunch.class) {
			return adapter.cast(launch);
		}
		if (adapter == ILaunchConfiguration.class) {
			return adapter.cast(launch.getLaunchConfiguration());
		}
		return super.getAdapter(adapter);
	}

}
