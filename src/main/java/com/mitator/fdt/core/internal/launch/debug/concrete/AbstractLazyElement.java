/*
 * Lazily fetches one value per debugger suspend count, with a blocking queue as the handoff
 * between the requester and whoever supplies the answer. getElement compares the caller's count
 * with the count the cached value was fetched for. On a mismatch it drops stale queued values,
 * asks the subclass to order a new one, and blocks until offerElement delivers it or
 * getStopElement gives a fallback.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class AbstractLazyElement<E> {

	private BlockingQueue<E> queue;
	/**
	 * Suspend count the cached element belongs to; starting at Integer.MIN_VALUE makes the first
	 * call with any real count dirty.
	 */
	private volatile int dirtyCount;

	public AbstractLazyElement() {
		queue = new LinkedBlockingQueue<E>();
		dirtyCount = Integer.MIN_VALUE;
	}

	private volatile E element = null;

	/**
	 * Checks once without the lock and again inside it, so concurrent callers order only one
	 * fetch; e.g. cached for count 3 and asked for 4 means order, wait, then record 4.
	 */
	public E getElement(int suspendCount) {
		if (isDirty(suspendCount) || queue.size() > 0) {
			synchronized (this) {

				if (isDirty(suspendCount)) {
					queue.clear();
					orderElement(suspendCount);
					receiveElement();
					dirtyCount = suspendCount;
				} else if (queue.size() > 0) {
					receiveElement();
				}

			}
		}
		return element;
	}

	private void receiveElement() {
		try {
			E variables = null;
			// Waits in 100 ms slices; while getStopElement also returns null the loop keeps
			// waiting for offerElement.
			do {
				variables = queue.poll(100, TimeUnit.MILLISECONDS);
				if (variables == null) {
					variables = getStopElement();
				}
			} while (variables == null);
			element = variables;
		} catch (InterruptedException e1) {
			handleException(e1);
		}
	}
	
	protected abstract E getStopElement();

	public boolean isDirty(int suspendCount) {
		if (dirtyCount != suspendCount) {
			return true;
		}
		return false;
	}

	protected int getDirtyCount() {
		return dirtyCount;
	}

	protected abstract void handleException(InterruptedException e);

	protected abstract void orderElement(int suspendCount);

	public void offerElement(E newElement) {
		// Null is refused because a null from poll is read as a timeout.
		if (newElement == null) throw new IllegalArgumentException("Offered element is null");
		queue.offer(newElement);
	}

	/**
	 * Returns whatever was last received, without checking dirtiness or queued values.
	 */
	public E getElementWithoutUpdate() {
		return element;
	}

}
