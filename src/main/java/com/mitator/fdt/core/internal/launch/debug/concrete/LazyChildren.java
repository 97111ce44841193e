/*
 * Holds a lazily fetched array of child debug elements on top of AbstractLazyElement, as the array
 * counterpart of LazyChild. startChildrenInput prepares an array, addChild fills it slot by slot
 * with children stamped with the parent's suspend count, and flushChildren offers the array and
 * reports the flush to the parent. While the parent's guard refuses, reads return the default
 * array.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.ILazyChildren;
import com.mitator.fdt.core.internal.launch.debug.ILazyChildrenOwner;

import org.eclipse.core.runtime.IStatus;

public class LazyChildren<C extends IFDBDebugElement> extends
		AbstractLazyElement<C[]> implements ILazyChildren<C> {

	private C[] preparedChildren;
	private C[] defaultChildren;
	/**
	 * Next free slot in preparedChildren; startChildrenInput resets it to zero, so addChild
	 * expects no more children than the size announced there.
	 */
	private int preparedChildrenCount;
	private Class<C> childrenClass;
	private ILazyChildrenOwner<C> parent;

	public LazyChildren(ILazyChildrenOwner<C> parent, C[] defaultChildren,
			Class<C> childrenClass) {
		this.parent = parent;
		this.defaultChildren = defaultChildren;
		this.childrenClass = childrenClass;
	}

	public boolean hasChildren() {
		if (parent.childrenGuard() && getChildren().length > 0) {
			return true;
		}
		return false;
	}
	
	public synchronized C[] getChildren() {
		if (!parent.childrenGuard())
		{
			return defaultChildren;
		}
		IFDBDebugElement[] childrenList = getElement(parent.getSuspendCount());
		return (C[]) childrenList; 
	}

	public void startChildrenInput(int size) {
		// A negative size keeps the currently held array, or the defaults if none is held yet; any
		// other size starts from a copy of the defaults at that length, made by ArraysHelper.
		if (size < 0) {
			preparedChildren = getElementWithoutUpdate();
			if (preparedChildren == null) {
				preparedChildren = defaultChildren;
			}
		} else {
			preparedChildren = ArraysHelper.copyOf(defaultChildren, size);
		}
		preparedChildrenCount = 0;
		parent.newChildren();
	}

	public void addChild(IFDBDebugElement achild) {
		C child = childrenClass.cast(achild);
		preparedChildren[preparedChildrenCount] = child;
		child.setSuspendCount(parent.getSuspendCount());
		parent.addedChild(child);
		preparedChildrenCount++;
	}

	public void flushChildren() {
		// Array equals compares references, so when startChildrenInput kept the held array no
		// contentChanged is sent.
		if (!preparedChildren.equals(getElementWithoutUpdate())) {
			parent.contentChanged();
		}
		offerElement(preparedChildren);
		preparedChildren = null;
		parent.childrenFlushed();
	}

	public C[] getChildrenWithoutUpdate() {
		return getElementWithoutUpdate();
	}

	protected void orderElement(int dirtyCount) {
		parent.orderChildren(dirtyCount);
	}

	@Override
	protected void handleException(InterruptedException e) {
		parent.getDebugStatusHandler().handleStatus(IStatus.ERROR, "Waiting for children interrupted", e);
		
	}

	@Override
	protected C[] getStopElement() {
		return parent.isAvailable() ? null : defaultChildren;
	}

}
