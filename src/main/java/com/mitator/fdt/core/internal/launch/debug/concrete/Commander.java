/*
 * Runs queued ICommand objects against one IDebugger on its own thread until the STOP sentinel
 * arrives. feededby creates it with the queue; commands and statesTo must set the debugger and
 * status handler before start launches the thread.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import com.mitator.fdt.core.internal.launch.debug.ICommand;
import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;
import com.mitator.fdt.core.launch.debug.IDebugger;

import java.util.concurrent.BlockingQueue;

import org.eclipse.core.runtime.IStatus;

public class Commander implements Runnable {

	private BlockingQueue<ICommand> commandQueue;
	private IDebugger debugger;
	private IDebugStatusHandler debugStatusHandler;

	private Commander() {
	}

	public void run() {
		try {
			ICommand cr;
			do {
				// Blocks until a command arrives; STOP is itself applied before the loop ends.
				cr = commandQueue.take();
				cr.applyToDebugger(debugger);
			} while (cr != ICommand.STOP);

		} catch (InterruptedException e) {
			// An interrupt is reported as an error status and the thread ends, leaving later
			// commands unapplied.
			debugStatusHandler.handleStatus(IStatus.ERROR,
					"Command Executor interrupted", e);
		}

	}

	public Commander commands(IDebugger debugger) {
		this.debugger = debugger;
		return this;
	}

	public static Commander feededby(BlockingQueue<ICommand> commandQueue) {
		Commander c = new Commander();
		c.commandQueue = commandQueue;
		return c;
	}

	public Commander statesTo(IDebugStatusHandler debugStatusHandler) {
		this.debugStatusHandler = debugStatusHandler;
		return this;
	}

	public void start() {
		new Thread(this, "Command Executor").start();
	}

}
