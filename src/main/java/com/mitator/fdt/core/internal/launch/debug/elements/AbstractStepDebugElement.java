/*
 * Adds stepping to the suspendable, terminable debug elements: whether a step into, over or return
 * is allowed comes from the target's clearance provider, whether the element is stepping comes
 * from its state provider, and each step method passes the element itself to the matching order
 * call on the command channel.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IStep;

/**
 * Element that can also step (threads and stack frames).
 */
public abstract class AbstractStepDebugElement<C extends IFDBDebugElement> extends
		AbstractTerminateSuspendResumeDebugElement<C> implements IStep {

	public AbstractStepDebugElement(Object id, FDBElementKind kind, IFDBDebugTarget target,
			C[] defaultChildren, Class<C> childrenClass) {
		super(id, kind, target, defaultChildren, childrenClass);
	}

	public boolean canStepInto() {
		return getClearanceProvider().canStepInto(this);
	}

	public boolean canStepOver() {
		return getClearanceProvider().canStepOver(this);
	}

	public boolean canStepReturn() {
		return getClearanceProvider().canStepReturn(this);
	}

	public boolean isStepping() {
		return getStateProvider().isStepping(this);
	}

	public void stepInto() throws DebugException {
		getCommandChannel().orderStepInto(this);
	}

	public void stepOver() throws DebugException {
		getCommandChannel().orderStepOver(this);
	}

	public void stepReturn() throws DebugException {
		getCommandChannel().orderStepReturn(this);
	}

}
