/*
 * Base for a debug element that loads one child on demand instead of an array. The LazyChild
 * wrapper starts with the default child; when it needs data, orderChildren asks the command
 * channel to create the child, tagged with the suspend count it was requested for. The
 * notification hooks do nothing here and are for subclasses to override. The element is available
 * only while the target is debugging.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IChildrenInput;
import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.ILazyChild;
import com.mitator.fdt.core.internal.launch.debug.ILazyChildrenOwner;
import com.mitator.fdt.core.internal.launch.debug.concrete.LazyChild;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;

public abstract class AbstractLazyChildOwner<C extends IFDBDebugElement>
		extends FDBDebugElement implements ILazyChildrenOwner<C> {

	protected ILazyChild<C> child;
	
	public AbstractLazyChildOwner(Object id, FDBElementKind kind,
			IFDBDebugTarget target, C defaultChild, Class<C> childrenClass) {
		super(id, kind, target);
		child = new LazyChild<C>(this, childrenClass, defaultChild);
	}
	
	/**
	 * The suspend count goes with the request, so a result can be matched to the suspension it was
	 * made for.
	 */
	public void orderChildren(int suspendCount) {
		getCommandChannel().orderCreateChildren(this, suspendCount);
	}
	
	public IChildrenInput getChildrenInput() {
		return child;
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
