/*
 * Turns debugger requests from the Eclipse side into ICommand objects and appends them to a queue
 * that a separate consumer applies to an IDebugger. Built by from(), which registers the channel
 * with its user, then to(), via() and statesTo() set the queue, the element encoder and the status
 * handler. Each command reads the encoder and handler fields only when it is applied, so it
 * encodes elements on the consumer side rather than at order time. Failures while handling
 * breakpoints are reported as error statuses instead of being thrown.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import com.mitator.fdt.core.internal.launch.debug.ICommand;
import com.mitator.fdt.core.internal.launch.debug.ICommandChannel;
import com.mitator.fdt.core.internal.launch.debug.ICommandChannelUser;
import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.IFDBInternVariable;
import com.mitator.fdt.core.internal.launch.debug.IIDEncoder;
import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;
import com.mitator.fdt.core.launch.debug.IDebugger;
import com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint;
import com.mitator.fdt.core.launch.debug.IFDBSourceLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;

public class CommandEncoderChannel implements ICommandChannel {

	private Queue<ICommand> commandQueue;
	/**
	 * Translates debug elements and breakpoints into the debugger's own identifiers.
	 */
	private IIDEncoder encoder;
	private IDebugStatusHandler debugStatusHandler;

	private CommandEncoderChannel() {
	}

	/**
	 * Carries only a name; each order supplies applyToDebugger as an anonymous subclass.
	 */
	private static abstract class Command implements ICommand {
		String name;

		private Command(final String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private void placeInQueue(ICommand command) {
		commandQueue.offer(command);
	}

	/**
	 * Only enabled breakpoints are sent; one that fails is reported and skipped, so the connection
	 * proceeds with the rest. Each breakpoint is cast to IFDBLineBreakpoint.
	 */
	public void orderConnectToPlayer(final IBreakpoint[] breakpoints,
			final int port, final boolean asClient) {
		placeInQueue(new Command("OrderConnect") {
			public void applyToDebugger(IDebugger debugger) {
				List<IFDBSourceLocation> locs = new ArrayList<IFDBSourceLocation>(
						breakpoints.length);
				for (IBreakpoint breakpoint : breakpoints) {
					try {
						if (breakpoint.isEnabled())
							locs.add(encoder
									.encodeBreakpoint((IFDBLineBreakpoint) breakpoint));
					} catch (CoreException e) {
						debugStatusHandler.handleStatus(IStatus.ERROR,
								"Breakpoint handling failed", e);
					}
				}
				IFDBSourceLocation[] dlocs = null;
				dlocs = locs.toArray(new IFDBSourceLocation[locs.size()]);
				debugger.connectToPlayer(debugStatusHandler, dlocs, port,
						asClient);
			}
		});
	}

	/**
	 * The element is captured now and encoded when the command runs.
	 */
	public void orderResume(final IFDBDebugElement debugElement) {
		placeInQueue(new Command("OrderResume") {
			public void applyToDebugger(IDebugger debugger) {
				debugger.resume(encoder.encode(debugElement));
			}
		});
	}

	public void orderSuspend(final IFDBDebugElement debugElement) {
		placeInQueue(new Command("OrderSuspend") {
			public void applyToDebugger(IDebugger debugger) {
				debugger.suspend(encoder.encode(debugElement));
			}
		});
	}

	public void orderTerminate(final IFDBDebugElement debugElement) {
		placeInQueue(new Command("OrderTerminate") {
			public void applyToDebugger(IDebugger debugger) {
				debugger.terminate(encoder.encode(debugElement));
			}
		});
	}

	public void orderStepInto(final IFDBDebugElement debugElement) {
		placeInQueue(new Command("OrderStepInto") {
			public void applyToDebugger(IDebugger debugger) {
				debugger.stepInto(encoder.encode(debugElement));
			}
		});
	}

	public void orderStepOver(final IFDBDebugElement debugElement) {
		placeInQueue(new Command("OrderStepOver") {
			public void applyToDebugger(IDebugger debugger) {
				debugger.stepOver(encoder.encode(debugElement));
			}
		});
	}

	public void orderStepReturn(final IFDBDebugElement debugElement) {
		placeInQueue(new Command("OrderStepReturn") {
			public void applyToDebugger(IDebugger debugger) {
				debugger.stepReturn(encoder.encode(debugElement));
			}
		});
	}

	public void orderAddBreakpoint(final IFDBLineBreakpoint breakpoint) {
		placeInQueue(new Command("addBreakpoint") {
			public void applyToDebugger(IDebugger debugger) {
				handleBreakPoint(debugger, breakpoint, false);
			}
		});
	}

	/**
	 * A change is handled like an add: any active copy is removed and then re-added with current
	 * settings.
	 */
	public void orderChangeBreakpoint(final IFDBLineBreakpoint breakpoint) {
		placeInQueue(new Command("changeBreakpoint") {
			public void applyToDebugger(IDebugger debugger) {
				handleBreakPoint(debugger, breakpoint, false);
			}
		});
	}

	public void orderRemoveBreakpoint(final IFDBLineBreakpoint breakpoint) {
		placeInQueue(new Command("removeBreakpoint") {
			public void applyToDebugger(IDebugger debugger) {
				handleBreakPoint(debugger, breakpoint, true);
			}
		});
	}

	/**
	 * Removes an active copy first so a re-add does not duplicate it; adds again only when not
	 * removing, the breakpoint is enabled and the global breakpoint manager is enabled, so a
	 * disabled breakpoint ends up removed.
	 */
	private void handleBreakPoint(IDebugger debugger,
			IFDBLineBreakpoint breakpoint, boolean remove) {
		try {
			IFDBSourceLocation location = encoder.encodeBreakpoint(breakpoint);
			if (breakpoint.isActivatedInDebugger()) {
				debugger.removeBreakpoint(location);
				breakpoint.setActivatedInDebugger(false);
			}

			if (!remove && breakpoint.isEnabled()
					&& DebugPlugin.getDefault().getBreakpointManager().isEnabled()) {
				debugger.addBreakpoint(location);
			}
		} catch (CoreException e) {
			debugStatusHandler.handleStatus(IStatus.ERROR,
					"Breakpoint handling failed", e);
		}
	}

	/**
	 * The command name includes the element's kind, read at order time; the suspend counter is
	 * forwarded unchanged.
	 */
	public void orderCreateChildren(final IFDBDebugElement debugElement,
			final int suspendCounter) {
		placeInQueue(new Command("Order Create Children "
				+ debugElement.getKind()) {
			public void applyToDebugger(IDebugger debugger) {
				debugger.createChildren(encoder.encode(debugElement),
						suspendCounter);
			}
		});
	}

	public void orderSetVariableValue(final IFDBInternVariable variable,
			final String value) {
		placeInQueue(new Command("Order Set String Value "
				+ variable.getKind()) {
			public void applyToDebugger(IDebugger debugger) {
				debugger.setVariableValue(encoder.encode(variable),
						value);
			}
		});
	}

	public void orderDisconnect() {
		placeInQueue(new Command("OrderDisconnect") {
			public void applyToDebugger(IDebugger debugger) {
				debugger.disconnect();
			}
		});
	}

	/**
	 * Queues the STOP sentinel that ends the consumer loop.
	 */
	public void orderCloseChannel() {
		placeInQueue(ICommand.STOP);
	}

	public CommandEncoderChannel via(IIDEncoder encoder) {
		this.encoder = encoder;
		return this;
	}

	/**
	 * Registers the channel before the queue and encoder are set, so they must be set before the
	 * user places orders.
	 */
	public static CommandEncoderChannel from(ICommandChannelUser ccu) {
		CommandEncoderChannel cec = new CommandEncoderChannel();
		ccu.setCommandChannel(cec);
		return cec;
	}

	public CommandEncoderChannel to(Queue<ICommand> commandQueue) {
		this.commandQueue = commandQueue;
		return this;
	}

	public CommandEncoderChannel statesTo(IDebugStatusHandler debugStatusHandler) {
		this.debugStatusHandler = debugStatusHandler;
		return this;
	}

}
