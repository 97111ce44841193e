/*
 * Decides which Eclipse debug actions are currently allowed for a debug target, thread or stack
 * frame, from the disconnected, terminated and suspended flags of an IStateProvider. Each query
 * branches on FDBElementKind. Stack frames usually defer to their owning thread, and the debug
 * target is judged by whether it has running or suspended threads. Any kind not handled yields
 * false.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import com.mitator.fdt.core.internal.launch.debug.IClearanceProvider;
import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.IFDBThread;
import com.mitator.fdt.core.internal.launch.debug.IStateProvider;
import com.mitator.fdt.core.internal.launch.debug.elements.FDBElementKind;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBStackFrame;

import org.eclipse.debug.core.DebugException;

public class ClearanceProviderByState implements IClearanceProvider {

	private IStateProvider stateNotificator;

	public ClearanceProviderByState(IStateProvider stateNotificator) {
		this.stateNotificator = stateNotificator;
	}

	/**
	 * @see org.eclipse.debug.core.model.IDisconnect#canDisconnect()
	 */
	public boolean canDisconnect(IFDBDebugElement debugElement) {
		// Only the debug target itself can be disconnected, and only while it is still connected.
		switch (FDBElementKind.get(debugElement)) {
		case DEBUGTARGET:
			return !stateNotificator.isDisconnected(debugElement);
		default:
			return false;
		}
	}

	/**
	 * @see org.eclipse.debug.core.model.ISuspendResume#canResume()
	 */
	public boolean canResume(IFDBDebugElement debugElement) {
		// Disconnected or terminated elements never resume; a frame asks its thread, a thread must
		// be suspended, a target needs at least one suspended thread.
		if (!stateNotificator.isDisconnected(debugElement)
				&& !stateNotificator.isTerminated(debugElement))
			switch (FDBElementKind.get(debugElement)) {
			case STACKFRAME:
				return ((IFDBStackFrame) debugElement).getThread().canResume();
			case THREAD:
				return stateNotificator.isSuspended(debugElement);
			case DEBUGTARGET:
				return ((IFDBDebugTarget) debugElement).hasSuspendedThreads();
			default:
				return false;
			}
		else
			return false;
	}

	/**
	 * @see org.eclipse.debug.core.model.ISuspendResume#canSuspend()
	 */
	public boolean canSuspend(IFDBDebugElement debugElement) {
		// Mirrors canResume: a thread must be running, a target needs at least one running thread.
		if (!stateNotificator.isDisconnected(debugElement)
				&& !stateNotificator.isTerminated(debugElement))
			switch (FDBElementKind.get(debugElement)) {
			case STACKFRAME:
				return ((IFDBStackFrame) debugElement).getThread().canSuspend();
			case THREAD:
				return !stateNotificator.isSuspended(debugElement);
			case DEBUGTARGET:
				return ((IFDBDebugTarget) debugElement).hasRunningThreads();
			default:
				return false;
			}
		else
			return false;
	}

	/**
	 * @see org.eclipse.debug.core.model.ITerminate#canTerminate()
	 */
	public boolean canTerminate(IFDBDebugElement debugElement) {
		// A terminated element can still be checked here; only threads test termination directly,
		// and a target is terminable only while it has running or suspended threads.
		if (!stateNotificator.isDisconnected(debugElement))
			switch (FDBElementKind.get(debugElement)) {
			case STACKFRAME:
				return ((IFDBStackFrame) debugElement).getThread()
						.canTerminate();
			case THREAD:
				return !stateNotificator.isTerminated(debugElement);
			case DEBUGTARGET:
				if (!((IFDBDebugTarget) debugElement).hasRunningThreads()
						&& !((IFDBDebugTarget) debugElement)
								.hasSuspendedThreads())
					return false;
				return true;
			default:
				return false;
			}
		else
			return false;
	}

	/**
	 * @see org.eclipse.debug.core.model.IStep#canStepInto()
	 */
	public boolean canStepInto(IFDBDebugElement debugElement) {
		// Step into needs a suspended element; a frame qualifies only as the top frame, a thread
		// by re-checking its top frame through this method, and a DebugException gives false.
		if (stateNotificator.isSuspended(debugElement))
			try {
				switch (FDBElementKind.get(debugElement)) {
				case STACKFRAME:
					return ((IFDBStackFrame) debugElement).isTopStackFrame();
				case THREAD:
					IFDBStackFrame stackFrame = ((IFDBThread) debugElement)
							.getTopStackFrame();
					if (stackFrame != null && canStepInto(stackFrame))
						return true;
					return false;
				case DEBUGTARGET:
					return false;
				}
			} catch (DebugException e) {
			}
		return false;
	}

	/**
	 * @see org.eclipse.debug.core.model.IStep#canStepOver()
	 */
	public boolean canStepOver(IFDBDebugElement debugElement) {
		// Any suspended frame or thread may step over; the target never steps.
		if (stateNotificator.isSuspended(debugElement))
			switch (FDBElementKind.get(debugElement)) {
			case STACKFRAME:
					return true;
			case THREAD:
				return true;
			case DEBUGTARGET:
				return false;
			}
		return false;
	}

	/**
	 * @see org.eclipse.debug.core.model.IStep#canStepReturn()
	 */
	public boolean canStepReturn(IFDBDebugElement debugElement) {
		// Stepping out needs a frame below the current one, so the bottom frame refuses; a thread
		// decides by its top frame.
		if (stateNotificator.isSuspended(debugElement))
			try {
				switch (FDBElementKind.get(debugElement)) {
				case STACKFRAME:
					return !((IFDBStackFrame) debugElement)
								.isBottomStackFrame();
				case THREAD:
					IFDBStackFrame stackFrame = ((IFDBThread) debugElement)
							.getTopStackFrame();
					if (stackFrame != null && canStepReturn(stackFrame))
						return true;
					return false;
				case DEBUGTARGET:
					return false;
				}
			} catch (DebugException e) {
			}
		return false;
	}

}
