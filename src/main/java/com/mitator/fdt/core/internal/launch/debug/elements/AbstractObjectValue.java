/*
 * Base for a value with child variables, loaded on demand by LazyChildren, which asks the command
 * channel for them through orderChildren. getVariables returns the loaded children. hasChanged
 * records whether the value changed and goes through dataUpdate with the new and the old flag. The
 * value is available only while the target is debugging.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBInternVariable;
import com.mitator.fdt.core.internal.launch.debug.IFDBObjectValue;
import com.mitator.fdt.core.internal.launch.debug.ILazyChildren;
import com.mitator.fdt.core.internal.launch.debug.ILazyChildrenOwner;
import com.mitator.fdt.core.internal.launch.debug.concrete.LazyChildren;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBVariable;

import org.eclipse.debug.core.DebugException;

public abstract class AbstractObjectValue<C extends IFDBInternVariable>
		extends AbstractValue implements IFDBObjectValue, ILazyChildrenOwner<C> {

	private ILazyChildren<C> children;
	private boolean hasChanged;
	
	public AbstractObjectValue(Object id, FDBElementKind kind, IFDBDebugTarget target, C[] defaultChildren, Class<C> childrenClass) {
		super(id, kind, target);
		children = new LazyChildren<C>(this, defaultChildren, childrenClass);
	}
	
	public boolean isComplex() {
		return true;
	}

	public IFDBVariable[] getVariables() throws DebugException {
		return children.getChildren();
	}

	/**
	 * If nothing has been fetched yet, answers true without loading, so a view can show the value
	 * as expandable without a round trip. After loading, it reports whether any children actually
	 * exist.
	 */
	public boolean hasVariables() throws DebugException {
		IFDBVariable[] vars = children.getChildrenWithoutUpdate();
		if (vars == null) return true;
		return children.hasChildren();
	}
	
	public void childrenFlushed() {
	}

	public void newChildren() {
	}
	
	/**
	 * Children of a value may always be fetched; the debug target, by contrast, also requires
	 * being debugging and connected.
	 */
	public boolean childrenGuard() {
		return true;
	}

	public void orderChildren(int suspendCount) {
		getCommandChannel().orderCreateChildren(this, suspendCount);
	}

	public ILazyChildren<C> getChildrenInput() {
		return children;
	}
	
	public void setHasChanged(boolean hasChanged) {
		this.hasChanged = dataUpdate(hasChanged, this.hasChanged);
	}
	
	public boolean hasChanged() {
		return hasChanged;
	}

	@Override
	public boolean isAvailable() {
		return getDebugTarget().isDebugging();
	}

}
