/*
 * Thread element whose children are stack frames, the top frame at index 0 and the bottom frame
 * last. Its state changes arrive through suspended, resumed and terminated, which fire debug
 * events. fireEvent also makes the debug target fire a STATE change event for resume, suspend and
 * terminate events. It records whether a SUSPEND was seen so that the next CHANGE event can start
 * a resumer thread.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.internal.launch.debug.IFDBThread;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBStackFrame;

import java.util.concurrent.CountDownLatch;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IThread;

public class FDBThread extends
		AbstractStepDebugElement<IFDBStackFrame> implements IThread, IFDBThread {

	private int priority;
	private String name;
	private IBreakpoint[] breakpoints;
	/**
	 * Set by a SUSPEND event and cleared by the next CHANGE event, so only the first CHANGE after
	 * a suspend starts a resumer.
	 */
	private boolean wasSuspend = false;
	
	
	public FDBThread(Object id, IFDBDebugTarget target) {
		super(id, FDBElementKind.THREAD, target, new IFDBStackFrame[0],
				IFDBStackFrame.class);
		setSuspendCount(0);
	}
	
	@Override
	public void fireEvent(final DebugEvent event) {
		if(debugTarget != null) {
			// Bitmask test: if the kind contains RESUME, SUSPEND or TERMINATE, the target fires a
			// STATE change.
			if( (event.getKind() & (DebugEvent.RESUME | DebugEvent.SUSPEND | DebugEvent.TERMINATE)) > 0) {
				debugTarget.fireChangeEvent(DebugEvent.STATE);
			}
		}
		super.fireEvent(event);
		// When a CommonRoot adapter is present, the suspend tracking below is skipped.
		if(getAdapter(CommonRoot.class) != null) {
			return;
		}
		if(event.getKind() == DebugEvent.SUSPEND ) {
			wasSuspend = true;
		} else if (event.getKind() == DebugEvent.CHANGE && wasSuspend) {
			final CountDownLatch latch = new CountDownLatch(1);
			wasSuspend = false;
			final FDBThread fdbThread = this;
			Thread resumer = new Thread("") {
				@Override
				public synchronized void run() {
					try {
						if(getAdapter(IScope.class).equals(latch)) {
							return;
						}
						latch.await();
						fdbThread.resume();
					} catch (DebugException e) {
					} catch (InterruptedException e) {
					}
				}
			}; 
			resumer.start();
		}
	}
	
	public void setPriority(int priority) {
		this.priority = dataUpdate(priority, this.priority);
	}

	public void setName(String name) {
		this.name = dataUpdate(name, this.name);
	}

	public IBreakpoint[] getBreakpoints() {
		return breakpoints;
	}

	public void setBreakpoints(IBreakpoint[] breakpoints) {
		this.breakpoints = breakpoints;
	}

	public String getName() throws DebugException {
		return name;
	}

	public int getPriority() throws DebugException {
		return priority;
	}

	public IFDBStackFrame[] getStackFrames() throws DebugException {
		return children.getChildren();
	}
	
	/**
	 * Both the top and bottom lookups return null when there are no frames.
	 */
	public IFDBStackFrame getTopStackFrame() throws DebugException {
		return hasStackFrames() ? getStackFrames()[0] : null;
	}
	
	public IFDBStackFrame getBottomStackFrame() throws DebugException {
		if(hasStackFrames()) {
			IFDBStackFrame[] sf = getStackFrames();
			return sf[sf.length -1];
		}
		return null;
	}

	public boolean hasStackFrames() throws DebugException {
		return children.hasChildren();
	}

	@Override
	public boolean childrenGuard() {
		return !isTerminated() && (isSuspended() || isStepping()) ? true : false;
	}

	public void terminated() {
		fireTerminateEvent();
	}

	/**
	 * The stack argument becomes the suspend count; a suspend of any kind other than a breakpoint
	 * clears the breakpoint list before the event fires.
	 */
	public void suspended(int kind, int stack) {
		setSuspendCount(stack);
		if(kind != DebugEvent.BREAKPOINT) {
			breakpoints = new IBreakpoint[0];
		}
		fireSuspendEvent(kind);
	}

	public void resumed(int kind) {
		fireResumeEvent(kind);
	}
}
