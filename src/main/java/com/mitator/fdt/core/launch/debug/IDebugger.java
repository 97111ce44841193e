/*
 * Debugger backend that is driven by commands. It connects to the player given a status handler,
 * source locations and a port. It adds and removes breakpoints, controls threads by id, and
 * expands or edits variables by id. Being an INotificationChannelUser, it is handed the channel to
 * report results through.
 */
package com.mitator.fdt.core.launch.debug;

public interface IDebugger extends INotificationChannelUser {

	public abstract void connectToPlayer(IDebugStatusHandler sl,
			IFDBSourceLocation[] locations, int port, boolean asClient);

	public abstract void addBreakpoint(IFDBSourceLocation loc);

	public abstract void removeBreakpoint(IFDBSourceLocation loc);

	public abstract void disconnect();

	public abstract void suspend(Object threadId);

	public abstract void resume(Object threadId);

	public abstract void terminate(Object threadId);

	public abstract void stepInto(Object threadId);

	public abstract void stepOver(Object threadId);

	public abstract void stepReturn(Object threadId);

	public void createChildren(Object variableId, int partionIndex);

	public void setVariableValue(Object variableId, String Value);

}
