/*
 * Base for the debug target, the root of the element tree, whose lazily loaded children are
 * threads. activate records the id, registers for breakpoint manager events and adds the target to
 * its launch. activateDebugger then sends the supported breakpoints with the connect order and
 * blocks until the listening state. Breakpoint callbacks pass supported breakpoints to the command
 * channel as orders. terminated and disconnected notify the process, fire a terminate event only
 * after a creation event, close the channel and unregister.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IDebugTargetControlProcess;
import com.mitator.fdt.core.internal.launch.debug.IFDBInternValue;
import com.mitator.fdt.core.internal.launch.debug.IFDBThread;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint;
import com.mitator.fdt.core.outermodel.ProjectModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;

public abstract class AbstractDebugTarget extends
		AbstractTerminateSuspendResumeDebugElement<IFDBThread> implements
		IDebugTarget, IFDBDebugTarget {

	protected ILaunch launch;
	protected IDebugTargetControlProcess process;
	protected String name;
	protected IFDBInternValue errorValue;
	/**
	 * Set by fireNewBorn; disconnected checks it so that listeners never get a terminate event
	 * without a prior creation event.
	 */
	protected boolean wasBorn;

	public AbstractDebugTarget() {
		// Java does not allow this in an explicit super call, so null goes up and the target is
		// assigned as its own debug target on the next line.
		super(null, FDBElementKind.DEBUGTARGET, null, new IFDBThread[] {}, IFDBThread.class);
		debugTarget = this;
		wasBorn = false;
		// Placeholder value with an empty type name and no variables, returned by getErrorValue.
		errorValue = new FDBVirtualValue(this, "", new FDBVariable[] {});
	}

	@Override
	protected void fireNewBorn() {
		wasBorn = true;
		fireCreationEvent();
	}

	@Override
	public int getSuspendCount() {
		return 0;
	}

	/**
	 * Keeps only the breakpoints for this model identifier that supportsBreakpoint accepts; these
	 * go out with the connect order.
	 */
	public IBreakpoint[] getInitialBreakpoints() {
		IBreakpoint[] breakpoints = DebugPlugin.getDefault()
				.getBreakpointManager().getBreakpoints(
						getModelIdentifier());
		List<IBreakpoint> bps = new ArrayList<IBreakpoint>(breakpoints.length);
		for (IBreakpoint bp : breakpoints) {
			if (supportsBreakpoint(bp)) {
				bps.add(bp);
			}
		}
		return bps.toArray(new IBreakpoint[bps.size()]);
	}

	public void breakpointAdded(IBreakpoint breakpoint) {
		if (supportsBreakpoint(breakpoint)) {
			getCommandChannel().orderAddBreakpoint(
					(IFDBLineBreakpoint) breakpoint);
		}
	}

	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
		if (supportsBreakpoint(breakpoint)) {
			getCommandChannel().orderChangeBreakpoint(
					(IFDBLineBreakpoint) breakpoint);
		}
	}

	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
		if (supportsBreakpoint(breakpoint)) {
			getCommandChannel().orderRemoveBreakpoint(
					(IFDBLineBreakpoint) breakpoint);
		}
	}

	public void connected() {
	}

	/**
	 * After notifying the process, runs the same housekeeping as disconnected, so the process is
	 * told of both termination and disconnection.
	 */
	public void terminated() {
		// Notify the process that the debug target terminated
		if (getProcess() != null) {
			getProcess().debugTargetTerminated();
		}
		// Perform disconnection housekeeping
		disconnected();
	}

	public boolean canDisconnect() {
		return getClearanceProvider().canDisconnect(this);
	}

	public void disconnect() throws DebugException {
		getCommandChannel().orderDisconnect();
	}

	public void disconnected() {
		// Debug target has disconnected
		if (getProcess() != null) {
			getProcess().debugTargetDisconnected();
		}

		if (wasBorn) {
			fireTerminateEvent();
		}

		// The channel is closed only after the process and event listeners have been told.
		getCommandChannel().orderCloseChannel();

		DebugPlugin dp = DebugPlugin.getDefault();
		if (dp != null) {
			IBreakpointManager bm = dp.getBreakpointManager();
			if (bm != null) {
				// Undoes the registration made in activate. The null checks cover a debug plugin
				// or breakpoint manager that is no longer present.
				bm.removeBreakpointListener(this);
			}
		}
	}

	public boolean isDisconnected() {
		return getStateProvider().isDisconnected(this);
	}

	/* ----- IDebugElement, IDebugTarget interface methods ------- */
	public String getName() throws DebugException {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public IFDBInternValue getErrorValue() {
		return errorValue;
	}

	public void setProcess(IDebugTargetControlProcess process) {
		this.process = process;
	}

	public IDebugTargetControlProcess getProcess() {
		return process;
	}

	public void setLaunch(ILaunch launch) {
		this.launch = launch;
	}
	
	public ILaunch getLaunch() {
		return launch;
	}

	@Override
	public boolean childrenGuard() {
		// Threads are fetched only while debugging and still connected.
		if (isDebugging() && !isDisconnected()) {
			return true;
		}
		return false;
	}

	public IFDBThread[] getThreads() throws DebugException {
		return children.getChildren();
	}

	public boolean hasThreads() throws DebugException {
		return children.hasChildren();
	}

	/**
	 * A thread counts as running when it is neither suspended nor terminated. If the children
	 * cannot be read, an error status is reported and false is returned.
	 */
	public boolean hasRunningThreads() {
		try {
			if (hasThreads()) {
				for (IFDBThread thread : getThreads()) {
					if (!thread.isSuspended() && !thread.isTerminated()) {
						return true;
					}
				}
				return false;
			}
			return false;
		} catch(DebugException e) {
			getDebugStatusHandler().handleStatus(IStatus.ERROR, "Access to children failed", e);
			return false;
		}
	}
	
	public boolean hasSuspendedThreads() {
		try {
			if (hasThreads()) {
				for (IFDBThread thread : getThreads()) {
					if (thread.isSuspended() && !thread.isTerminated()) {
						return true;
					}
				}
				return false;
			}
			return false;
		} catch(DebugException e) {
			getDebugStatusHandler().handleStatus(IStatus.ERROR, "Access to children failed", e);
			return false;
		}
	}

	/**
	 * Accepts a breakpoint only if its model identifier matches; a matching breakpoint that is not
	 * a line breakpoint is always accepted. A line breakpoint with no SDK name is accepted if its
	 * project is this project or is among the ordered referenced build-tree projects. One with an
	 * SDK name is accepted only if that name equals the flash project's SDK name. For example, a
	 * breakpoint in a library project referenced by this one, with no SDK name, is accepted.
	 */
	public boolean supportsBreakpoint(IBreakpoint breakpoint) {
		if (getModelIdentifier().equals(breakpoint.getModelIdentifier())) {
			if (breakpoint instanceof IFDBLineBreakpoint) {
				IFDBLineBreakpoint bp = (IFDBLineBreakpoint) breakpoint;
				ProjectModel projectModel = getModelHandler().getProjectModel();
				String sdkName = bp.getSdkName();
				if (sdkName == null) {
					IProject project = bp.getProject();
					if (projectModel.getProject().equals(project)) {
						return true;
					}
					return projectModel.getFlashProject().getOrderedReferencedBuildTreeProjects(false).contains(project);
				}
				return projectModel.getFlashProject().getSdkName().equals(sdkName);
			}
			return true;
		}
		return false;
	}

	/* ----- Storage Retrieval implementation ------- */
	@Override
	public IMemoryBlock getMemoryBlock(long startAddress, long length)
			throws DebugException {
		return null;
	}

	public boolean supportsStorageRetrieval() {
		return false;
	}

	/**
	 * Only the first call takes effect; a later call reports an error status and leaves the id,
	 * the listener and the launch unchanged. The launch must already be set.
	 */
	public void activate(Object id) {
		if (this.id == null) {
			this.id = id;
			DebugPlugin dp = DebugPlugin.getDefault();
			if (dp != null) {
				IBreakpointManager bm = dp.getBreakpointManager();
				if (bm != null) {
					bm.addBreakpointListener(this);
				}
			}
			launch.addDebugTarget(this);
		} else {
			getDebugStatusHandler().handleErrorStatus("DebugTarget again activated", new UnsupportedOperationException());
		}
	}

	@Override
	public boolean isDebugging() {
		return getStateProvider().isDebugging();
	}
	
	/**
	 * Sends the breakpoints with the connect order so the player gets them on connect, then blocks
	 * until the state provider reaches the listening state.
	 */
	public void activateDebugger(int port, boolean asClient) {
		IBreakpoint[] breakpoints = getInitialBreakpoints();
		getCommandChannel().orderConnectToPlayer(breakpoints, port, asClient);
		getStateProvider().waitForListeningState();
	}

}
