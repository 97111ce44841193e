package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IClearanceProvider;
import com.mitator.fdt.core.internal.launch.debug.ICommandChannel;
import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.IFDBElementKind;
import com.mitator.fdt.core.internal.launch.debug.IStateProvider;
import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBSourceLocation;
import com.mitator.fdt.core.launch.debug.IProjectModelHandler;
import com.mitator.fdt.core.launch.debug.concrete.FDBLocationTools;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.model.DebugElement;

/**
 * Base of every element of the FDB debug model. An element is identified by the opaque id the
 * debugger gave it and belongs to one debug target, through which it reaches the command channel,
 * the state and clearance providers, the status handler and the project model.
 * <p>
 * Notifications change an element through its setters, which pass the values through
 * {@link #dataUpdate(Object, Object)}; once a notification is applied {@link #structureUpdated()}
 * is called. The first update fires {@link #fireNewBorn()}, later ones a state change event if a
 * value changed.
 * </p>
 */
public abstract class FDBDebugElement extends DebugElement implements IFDBDebugElement {

	protected Object id;

	protected IFDBDebugTarget debugTarget;

	private final FDBElementKind kind;

	private int suspendCount;

	private boolean born;

	private boolean changed;

	public FDBDebugElement(Object id, FDBElementKind kind, IFDBDebugTarget target) {
		super(target);
		this.id = id;
		this.kind = kind;
		this.debugTarget = target;
	}

	@Override
	public IFDBDebugTarget getDebugTarget() {
		return debugTarget;
	}

	public IFDBElementKind getKind() {
		return kind;
	}

	public Object getID() {
		return id;
	}

	public String getModelIdentifier() {
		return debugTarget.getModelIdentifier();
	}

	public void setSuspendCount(int suspendCount) {
		this.suspendCount = suspendCount;
	}

	public int getSuspendCount() {
		return suspendCount;
	}

	/**
	 * Takes a new value for a field: when it differs from the old one the element counts as
	 * changed. Returns the new value, so a setter reads <code>x = dataUpdate(newX, x)</code>.
	 */
	protected <T> T dataUpdate(T newValue, T oldValue) {
		boolean equal;
		if (newValue instanceof IFDBSourceLocation || oldValue instanceof IFDBSourceLocation) {
			equal = FDBLocationTools.equal((IFDBSourceLocation) newValue, (IFDBSourceLocation) oldValue);
		} else {
			equal = newValue == null ? oldValue == null : newValue.equals(oldValue);
		}
		if (!equal) {
			statusChanged();
		}
		return newValue;
	}

	/**
	 * Marks the element as changed; the change is announced by the next structureUpdated.
	 */
	public void statusChanged() {
		changed = true;
	}

	public void structureUpdated() {
		if (!born) {
			born = true;
			changed = false;
			fireNewBorn();
		} else if (changed) {
			changed = false;
			fireChangeEvent(DebugEvent.STATE);
		}
	}

	/**
	 * Called once, after the first notification about this element was applied.
	 */
	protected void fireNewBorn() {
		fireCreationEvent();
	}

	/**
	 * The children of this element were replaced by other ones.
	 */
	public void contentChanged() {
		fireChangeEvent(DebugEvent.CONTENT);
	}

	public ICommandChannel getCommandChannel() {
		return debugTarget.getCommandChannel();
	}

	public IStateProvider getStateProvider() {
		return debugTarget.getStateProvider();
	}

	public IClearanceProvider getClearanceProvider() {
		return debugTarget.getClearanceProvider();
	}

	public IDebugStatusHandler getDebugStatusHandler() {
		return debugTarget.getDebugStatusHandler();
	}

	public IProjectModelHandler getModelHandler() {
		return debugTarget.getModelHandler();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + id + "]";
	}

}
