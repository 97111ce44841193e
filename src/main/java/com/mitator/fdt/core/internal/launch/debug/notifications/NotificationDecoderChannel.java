/*
 * Turns debugger reports into notifications placed on a queue. Most notify methods capture their
 * arguments in an anonymous StructureNotification, StateNotification or BreakpointNotification.
 * The structure, getDebugElement or action method of that object does the decoding through the
 * IIDDecoder only when a consumer calls it, so lookups and model updates run on the consumer's
 * side rather than in the reporting call. Setup starts with from, which creates the channel and
 * registers it with its user, followed by to, via, closedBy and optionally asynchroneTraceConsole.
 * The queue must be set before the first notify call, and the decoder before any deferred method
 * runs.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.IChildrenInput;
import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.IFDBInternVariable;
import com.mitator.fdt.core.internal.launch.debug.IFDBObjectValue;
import com.mitator.fdt.core.internal.launch.debug.IFDBPrimitiveValue;
import com.mitator.fdt.core.internal.launch.debug.IFDBThread;
import com.mitator.fdt.core.internal.launch.debug.IIDDecoder;
import com.mitator.fdt.core.internal.launch.debug.ILazyChildrenOwner;
import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.launch.debug.IDebugConsole;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint;
import com.mitator.fdt.core.launch.debug.IFDBSourceLocation;
import com.mitator.fdt.core.launch.debug.IFDBStackFrame;
import com.mitator.fdt.core.launch.debug.INotificationChannel;
import com.mitator.fdt.core.launch.debug.INotificationChannelUser;
import com.mitator.fdt.core.launch.debug.concrete.FDBAttributes;
import com.mitator.fdt.core.launch.debug.concrete.FDBVariableScope;
import com.mitator.fdt.core.launch.debug.concrete.FunctionPath;

import java.util.Queue;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;

public class NotificationDecoderChannel implements INotificationChannel {

	/**
	 * Resolves the ids carried by reports into debug model elements; it is read only inside the
	 * deferred methods.
	 */
	private IIDDecoder decoder;
	private Queue<INotification> notificationQueue;
	/**
	 * When set, trace and extra messages skip the queue and go straight to this console.
	 */
	private IDebugConsole traceDebugConsole;
	/**
	 * Queued as is by notifyCloseChannel; it stays null until closedBy is called.
	 */
	private INotification closeNotification;

	/**
	 * Private so that instances come from from(), which registers the channel with its user.
	 */
	private NotificationDecoderChannel() {
	}

	private void placeInQueue(INotification notification) {
		notificationQueue.offer(notification);
	}

	public void notifyListening() {
		// The listening state refers to no element, so the suspend count is -1 and getDebugElement
		// returns null.
		placeInQueue(new StateNotification(State.LISTENING, -1) {
			@Override
			public IFDBDebugElement getDebugElement() {
				return null;
			}
		});
	}

	public void notifyState(final Object id, State state, int suspendCount) {
		// A null id is rejected here with a RuntimeException instead of being queued.
		if (id == null)
			throw new RuntimeException();
		placeInQueue(new StateNotification(state, suspendCount) {
			@Override
			public IFDBDebugElement getDebugElement() {
				return decoder.decode(id);
			}
		});
	}

	public void notifyChildren(final Object id, final Object[] children) {
		// The structure id gets a "_Children" suffix, so id 7 yields "7_Children", which differs
		// from the plain id used by the element's own structure notifications.
		placeInQueue(new StructureNotification(id.toString() + "_Children") {
			@Override
			public IFDBDebugElement structure() {
				IFDBDebugElement e = decoder.decode(id);
				// The decoded element is cast to ILazyChildrenOwner, so the id must belong to an
				// element that owns lazily supplied children.
				ILazyChildrenOwner<?> lco = ((ILazyChildrenOwner<?>) e);
				IChildrenInput childrenInput = lco.getChildrenInput();
				if (children != null) {
					// Children are fed as start, add, flush: two ids give startChildrenInput(2),
					// then two addChild calls with the decoded children, then flushChildren.
					childrenInput.startChildrenInput(children.length);
					for (Object cid : children) {
						childrenInput.addChild(decoder.decodeChild(cid));
					}
					childrenInput.flushChildren();
				} else {
					// A null array is passed on as count -1 with no children, still followed by a
					// flush.
					childrenInput.startChildrenInput(-1);
					childrenInput.flushChildren();
				}
				return e;
			}
		});
	}

	public void notifyStackFrame(final Object stackframeID,
			final Object threadID, final FunctionPath functionPath,
			final IFDBSourceLocation location) {
		placeInQueue(new StructureNotification(stackframeID) {
			@Override
			public IFDBDebugElement structure() {

				/*
				 * An existing stack frame whose location differs too much
				 * from the new one is disposed before it is decoded anew.
				 */
				IFDBStackFrame stackframe = (IFDBStackFrame) decoder
						.decodeIfAvailable(stackframeID);
				if (stackframe != null) {
					if (stackframe.locationTooDifferentTo(location)) {
						decoder.dispose(stackframeID);
					}
				}

				// After a possible dispose above, the frame is decoded again, and thread, location
				// and function path are written onto whatever decodeToStackFrame returns.
				stackframe = decoder.decodeToStackFrame(stackframeID);
				stackframe.setThread(decoder.decodeToThread(threadID));
				stackframe.setLocation(location);
				stackframe.setFunctionPath(functionPath);
				return stackframe;
			}
		});
	}

	public void notifyStackFrameArgumentCount(final Object stackframeID,
			final int count) {
		placeInQueue(new StructureNotification(stackframeID) {
			@Override
			public IFDBDebugElement structure() {
				IFDBStackFrame stackframe = decoder
						.decodeToStackFrame(stackframeID);
				stackframe.setArgumentCount(count);
				return stackframe;
			}
		});
	}

	public void notifyThread(final Object threadID, final String name) {
		placeInQueue(new StructureNotification(threadID) {
			@Override
			public IFDBDebugElement structure() {
				IFDBThread thread = decoder.decodeToThread(threadID);
				thread.setName(name);
				return thread;
			}
		});
	}

	public void notifyPrimitiveValue(final Object valueID,
			final String valueString, final String fullQualifiedType,
			final String actualType, final long uniqueObjectNumber,
			final boolean modifiable) {
		placeInQueue(new StructureNotification(valueID) {
			@Override
			public IFDBDebugElement structure() {
				// Besides copying the reported strings and flags, each value notification marks
				// the decoded value as allocated.
				IFDBPrimitiveValue value = decoder.decodeToPrimitiveValue(valueID);
				value.setValueString(valueString);
				value.setActualType(actualType);
				value.setUniqueObjectNumber(uniqueObjectNumber);
				value.setFullQualifiedType(fullQualifiedType);
				value.setModifiable(modifiable);
				value.setAllocated(true);
				return value;
			}
		});
	}

	public void notifyObjectValue(final Object valueID,
			final String valueString, final String fullQualifiedType,
			final String actualType, final long uniqueObjectNumber,
			final boolean modifiable, final boolean hasChanged) {
		placeInQueue(new StructureNotification(valueID) {
			@Override
			public IFDBDebugElement structure() {
				IFDBObjectValue value = decoder.decodeToObjectValue(valueID);
				value.setValueString(valueString);
				value.setActualType(actualType);
				value.setUniqueObjectNumber(uniqueObjectNumber);
				value.setFullQualifiedType(fullQualifiedType);
				value.setModifiable(modifiable);
				value.setAllocated(true);
				value.setHasChanged(hasChanged);
				value.choseValuePresenter();
				return value;
			}
		});
	}

	public void notifyVariable(final Object variableID, final String name,
			final String namespace, final String declaredType, final FDBVariableScope scope,
			final FDBAttributes attributes, final boolean valueChanged, final boolean modifiable) {
		placeInQueue(new StructureNotification(variableID) {
			@Override
			public IFDBDebugElement structure() {
				IFDBInternVariable variable = decoder
						.decodeToVariable(variableID);
				variable.setValueChanged(valueChanged);
				variable.setShortName(name);
				variable.setNamespace(namespace);
				variable.setDeclaredType(declaredType);
				variable.setScope(scope);
				variable.setAttributes(attributes);
				variable.setDeclaredType(declaredType);
				variable.setValueModifiable(modifiable);
				return variable;
			}
		});
	}

	public void notifyDebugTarget(final Object debugTargetID, final String name) {
		placeInQueue(new StructureNotification(debugTargetID) {
			@Override
			public IFDBDebugElement structure() {
				IFDBDebugTarget debugTarget = decoder
						.decodeToDebugTraget(debugTargetID);
				debugTarget.setName(name);
				return debugTarget;
			}
		});
	}

	public void notifyCloseChannel() {
		// Queues whatever closedBy stored; a dispatcher that takes a CLOSE-kind notification stops
		// its loop after delivering it.
		placeInQueue(closeNotification);
	}

	public void notifyMovedBreakpoint(final IFDBSourceLocation location) {
		// Breakpoint changes are keyed by source location. The action runs when
		// BreakpointNotificator handles the notification, and it resolves the breakpoint at that
		// location before moving it.
		placeInQueue(new BreakpointNotification() {
			public void action() throws DebugException {
				IFDBLineBreakpoint breakpoint = decoder
						.decodeToLineBreakpoint(location);
				breakpoint.moveTo(location);
			}
		});
	}

	public void notifySupportedBreakpoint(final IFDBSourceLocation location) {
		// A location the debugger accepts marks its breakpoint as activated in the debugger.
		placeInQueue(new BreakpointNotification() {
			public void action() throws CoreException {
				IFDBLineBreakpoint breakpoint = decoder
						.decodeToLineBreakpoint(location);
				breakpoint.setActivatedInDebugger(true);
			}
		});
	}

	public void notifyUnsupportedBreakpoint(final IFDBSourceLocation location) {
		// The breakpoint at a location reported as unsupported is deleted.
		placeInQueue(new BreakpointNotification() {
			public void action() throws CoreException {
				IFDBLineBreakpoint breakpoint = decoder
						.decodeToLineBreakpoint(location);
				breakpoint.delete();
			}
		});
	}

	public void notifyHitBreakpoints(final Object threadID,
			final IFDBSourceLocation locations[]) {
		placeInQueue(new StructureNotification(threadID) {
			@Override
			public IFDBDebugElement structure() {
				IFDBThread thread = decoder.decodeToThread(threadID);
				// The breakpoint array matches the locations in length and order, so locations L1,
				// L2 yield the breakpoint for L1 at index 0 and for L2 at index 1 before the array
				// is set on the thread.
				IBreakpoint[] breakpoints = new IBreakpoint[locations.length];
				int i = 0;
				for (IFDBSourceLocation location : locations) {
					breakpoints[i] = decoder.decodeToLineBreakpoint(location);
					i++;
				}
				thread.setBreakpoints(breakpoints);
				return thread;
			}
		});
	}

	public void notifyHitException(final Object threadID, final String name,
			final String description, final String stackTrace) {
		// Only the name, description and stack trace are queued, as an ExceptionNotification that
		// ConsoleOutputNotificator prints.
		placeInQueue(new ExceptionNotification(name, description, stackTrace));
	}

	public void notifyTrace(final String trace) {
		// With a trace console set, the message is written at once on the calling thread instead
		// of waiting in the queue behind structure updates.
		if (traceDebugConsole != null) {
			traceDebugConsole.traceMessage(trace);
		} else {
			placeInQueue(new TraceNotification(trace));
		}
	}

	public void notifyUnloaded(final String path) {
		// Unload and load reports both become LoadingNotification entries that differ only in the
		// loaded flag.
		placeInQueue(new LoadingNotification(path, false));
	}

	public void notifyLoaded(final String path) {
		placeInQueue(new LoadingNotification(path, true));
	}

	/**
	 * The setters return this so that calls can be chained after from(); closedBy returns nothing
	 * and so must end a chain.
	 */
	public NotificationDecoderChannel via(IIDDecoder decoder) {
		this.decoder = decoder;
		return this;
	}

	public NotificationDecoderChannel to(Queue<INotification> notificationQueue) {
		this.notificationQueue = notificationQueue;
		return this;
	}

	/**
	 * Sets the notification that is placed in the queue when the channel
	 * is closed.
	 * 
	 * @param closeNotification the notification queued on close
	 */
	public void closedBy(INotification closeNotification) {
		this.closeNotification = closeNotification;
	}

	public NotificationDecoderChannel asynchroneTraceConsole(
			IDebugConsole traceDebugConsole) {
		this.traceDebugConsole = traceDebugConsole;
		return this;
	}

	/**
	 * The channel is registered with the user before it is returned, so the user holds it while
	 * the queue and decoder are still unset; both must be configured before the user sends
	 * reports.
	 */
	public static NotificationDecoderChannel from(
			INotificationChannelUser ncu) {
		NotificationDecoderChannel channel = new NotificationDecoderChannel();
		ncu.setNotificationChannel(channel);
		return channel;
	}

	public void notifyMessage(String string) {
		// Same bypass as notifyTrace: a set console receives the message directly, otherwise the
		// message is queued as an ExtraNotification.
		if (traceDebugConsole != null) {
			traceDebugConsole.extraMessage(string);
		} else {
			placeInQueue(new ExtraNotification(string));
		}		
	}

}
