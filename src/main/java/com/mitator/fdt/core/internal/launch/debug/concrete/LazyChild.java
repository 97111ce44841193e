/*
 * Holds one lazily fetched child of a debug element on top of AbstractLazyElement. Input arrives
 * as a start, add, flush sequence: startChildrenInput decides whether the current child is kept,
 * addChild stamps the new child with the parent's suspend count, and flushChildren offers the
 * result and notifies the parent on a change. Reads return the default child whenever the parent's
 * guard refuses.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.ILazyChild;
import com.mitator.fdt.core.internal.launch.debug.ILazyChildrenOwner;

import org.eclipse.core.runtime.IStatus;

public class LazyChild<C extends IFDBDebugElement> extends AbstractLazyElement<C> 
implements ILazyChild<C> {

	/**
	 * Used to cast incoming elements in addChild; an element of another type throws
	 * ClassCastException.
	 */
	private Class<C> childClass;
	private C preparedChild;
	private C defaultChild;
	private ILazyChildrenOwner<C> parent;

	public LazyChild(ILazyChildrenOwner<C> parent, Class<C> childClass, C defaultChild) {
		this.parent = parent;
		this.childClass = childClass;
		this.defaultChild = defaultChild;
	}
	
	public C getChild() {
		if (!parent.childrenGuard())
		{
			return defaultChild;
		}
		return getElement(parent.getSuspendCount());
	}
	
	public void startChildrenInput(int size) {
		// without new input the current child is kept
		preparedChild = size > 0 ? null : getChildWithoutUpdate();
		parent.newChildren();
	}
	
	public void addChild(IFDBDebugElement child) {
		preparedChild = childClass.cast(child);
		preparedChild.setSuspendCount(parent.getSuspendCount());
		parent.addedChild(preparedChild);
	}
	
	public void flushChildren() {
		if (preparedChild != null) {
			preparedChild.setSuspendCount(parent.getSuspendCount());
			// equals decides whether the parent receives contentChanged; with no prepared child
			// the default child is offered instead, without that notification.
			if (!preparedChild.equals(getElementWithoutUpdate()))
			{
				parent.contentChanged();
			}
			offerElement(preparedChild);
		} else {
			offerElement(defaultChild);
		}
		preparedChild = null;
		parent.childrenFlushed();
	}

	public C getChildWithoutUpdate() {
		return getElementWithoutUpdate();
	}

	@Override
	protected void orderElement(int dirtyCount) {
		parent.orderChildren(dirtyCount);
	}

	@Override
	protected void handleException(InterruptedException e) {
		parent.getDebugStatusHandler().handleStatus(IStatus.ERROR, "Waiting for children interrupted", e);
	}

	@Override
	protected C getStopElement() {
		return parent.isAvailable() ? null : defaultChild;
	}
	
}
