/*
 * Base for a debug element whose children are an array loaded on demand by LazyChildren, starting
 * from the given default array. When data is needed, orderChildren asks the command channel to
 * create the children for the given suspend count. newChildren, addedChild and childrenFlushed do
 * nothing here for subclasses to override. The element is available only while the target is
 * debugging.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.ILazyChildren;
import com.mitator.fdt.core.internal.launch.debug.ILazyChildrenOwner;
import com.mitator.fdt.core.internal.launch.debug.concrete.LazyChildren;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;

public abstract class AbstractLazyChildrenOwner<C extends IFDBDebugElement>
		extends FDBDebugElement implements ILazyChildrenOwner<C> {

	protected ILazyChildren<C> children;
	
	public AbstractLazyChildrenOwner(Object id, FDBElementKind kind,
			IFDBDebugTarget target, C[] defaultChildren, Class<C> childrenClass) {
		super(id, kind, target);
		children = new LazyChildren<C>(this, defaultChildren, childrenClass);
	}
	
	public void orderChildren(int suspendCount) {
		getCommandChannel().orderCreateChildren(this, suspendCount);
	}
	
	public ILazyChildren<C> getChildrenInput() {
		return children;
	}

	public void newChildren() {
	}
	
	public void addedChild(C child) {
	}

	public void childrenFlushed() {
	}
	
	@Override
	public boolean isAvailable() {
		return getDebugTarget().isDebugging();
	}

}
