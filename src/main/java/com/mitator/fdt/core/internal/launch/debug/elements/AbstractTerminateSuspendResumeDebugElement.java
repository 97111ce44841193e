package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.ISuspendResume;
import org.eclipse.debug.core.model.ITerminate;

/**
 * Element with lazily loaded children that can be suspended, resumed and terminated. What is
 * allowed comes from the clearance provider, the state from the state provider; the actions are
 * ordered through the command channel.
 */
public abstract class AbstractTerminateSuspendResumeDebugElement<C extends IFDBDebugElement> extends
		AbstractLazyChildrenOwner<C> implements ISuspendResume, ITerminate {

	public AbstractTerminateSuspendResumeDebugElement(Object id, FDBElementKind kind,
			IFDBDebugTarget target, C[] defaultChildren, Class<C> childrenClass) {
		super(id, kind, target, defaultChildren, childrenClass);
	}

	public boolean canResume() {
		return getClearanceProvider().canResume(this);
	}

	public boolean canSuspend() {
		return getClearanceProvider().canSuspend(this);
	}

	public boolean canTerminate() {
		return getClearanceProvider().canTerminate(this);
	}

	public boolean isSuspended() {
		return getStateProvider().isSuspended(this);
	}

	public boolean isTerminated() {
		return getStateProvider().isTerminated(this);
	}

	public void resume() throws DebugException {
		getCommandChannel().orderResume(this);
	}

	public void suspend() throws DebugException {
		getCommandChannel().orderSuspend(this);
	}

	public void terminate() throws DebugException {
		getCommandChannel().orderTerminate(this);
	}

}
