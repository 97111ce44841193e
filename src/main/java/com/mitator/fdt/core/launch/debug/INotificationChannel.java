/*
 * Callback interface the debugger uses to report back: listening, target and thread creation,
 * stack frames, variables and values, children, breakpoint outcomes, state changes, traces, file
 * loads and unloads, and messages. Elements are named by id objects, so later calls such as
 * notifyChildren refer back to earlier ones by those ids. notifyCloseChannel signals the end of
 * the channel.
 */
package com.mitator.fdt.core.launch.debug;

import com.mitator.fdt.core.launch.debug.concrete.FDBAttributes;
import com.mitator.fdt.core.launch.debug.concrete.FDBVariableScope;
import com.mitator.fdt.core.launch.debug.concrete.FunctionPath;

public interface INotificationChannel {

	/**
	 * States reported through notifyState, covering run control, the step kinds, connection,
	 * listening, exceptions and termination.
	 */
	public enum State {
		STARTED, RESUMED, STEP_END, BREAKPOINT, SUSPENDED, TERMINATED, DISCONNECTED, STEP_INTO, STEP_OVER, STEP_RETURN, LISTENING, EXCEPTION, CONNECTED
	}

	// Call this method as soon as the connectToPlayer(...) method of the
	// IDebugger is called and ready to accept new connections
	public void notifyListening();

	public void notifyDebugTarget(Object debugTargetId, String sourceLoaderId);

	public void notifyThread(Object threadId, String threadName);

	public void notifyStackFrameArgumentCount(Object frameId, int count);

	public void notifyStackFrame(Object thread, Object frameId,
								 FunctionPath functionPath,
								 IFDBSourceLocation loc);

	public void notifyVariable(Object variableId, String name,
			 					String declaredType, String actualType, 
			 					FDBVariableScope varScope, 
			 					FDBAttributes varAttribs, 
			 					boolean modifiable, boolean changed);

	/**
	 * Object values carry a type qualifier and a flag for inner values, whereas primitive values
	 * carry a detail string in their place.
	 */
	public void notifyObjectValue(Object valueId, String basicValueString,
			 						String typeQualifier, String fullQualifiedType, long uniqueObjectNumber, 
			 						boolean modifiable, boolean hasInnerValues);

	public void notifyPrimitiveValue(Object valueId, String basicValueString,
			 							String detailString, String fullQualifiedType, long uniqueObjectNumber,
			 							boolean modifiable);

	/**
	 * Links a value to its child variables by id.
	 */
	public void notifyChildren(Object valueId, Object[] variableIds);

	public void notifyHitException(Object frameId, String exceptionName, String message, String sourceName);

	public void notifyHitBreakpoints(Object threadId, IFDBSourceLocation[] locations);

	public void notifyUnsupportedBreakpoint(IFDBSourceLocation loc);

	/**
	 * Reports a moved breakpoint by the location it had before the move.
	 */
	public void notifyMovedBreakpoint(IFDBSourceLocation beforemoved);

	public void notifySupportedBreakpoint(IFDBSourceLocation loc);

	public void notifyState(Object targetId, State state, int suspendCount);

	public void notifyTrace(String type);
	
	public void notifyLoaded(String file);

	public void notifyUnloaded(String file);

	public void notifyCloseChannel();

	public void notifyMessage(String message);
}
