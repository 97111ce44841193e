/*
 * Debug target for this debugger. It extends the platform target with the collaborators it was
 * built with: control process, state and clearance providers, command channel, status handler and
 * project model handler. connected, disconnected and terminated report lifecycle changes. activate
 * and activateDebugger switch the active thread or the debugger mode.
 */
package com.mitator.fdt.core.launch.debug;

import com.mitator.fdt.core.internal.launch.debug.IClearanceProvider;
import com.mitator.fdt.core.internal.launch.debug.ICommandChannel;
import com.mitator.fdt.core.internal.launch.debug.IDebugTargetControlProcess;
import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.IFDBInternValue;
import com.mitator.fdt.core.internal.launch.debug.IStateProvider;

import org.eclipse.debug.core.model.IDebugTarget;

public interface IFDBDebugTarget extends IDebugTarget, IFDBDebugElement {

	public void setName(String name);

	public IDebugTargetControlProcess getProcess();

	public IClearanceProvider getClearanceProvider();

	public ICommandChannel getCommandChannel();

	public IStateProvider getStateProvider();

	public IDebugStatusHandler getDebugStatusHandler();

	public IFDBInternValue getErrorValue();

	public IProjectModelHandler getModelHandler();

	public void connected();

	public void terminated();

	public void disconnected();

	public boolean hasSuspendedThreads();

	public boolean hasRunningThreads();

	public boolean isDebugging();

	public void activate(Object threadId);

	public void activateDebugger(int debuggerMode, boolean activationStatus);

}
