package com.mitator.fdt.haxe.core.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public class LazyInitialiser<V> {

	private final AtomicReference<V> ref = new AtomicReference<V>(null);
	private final Callable<V> callable;

	public LazyInitialiser(Callable<V> callable) {
		this.callable = callable;
	}

	/**
	 * the contract of {@link Callable#call()} should be obeyed by {@code callable}
	 * @return
	 */
	public V get() {
		// Several threads may run callable at the same time. Only the first stored value is kept;
		// the other results go to dispose.
		V ref = this.ref.get();
		if (ref != null)
			return ref;
		try {
			ref = callable.call();
			if (ref == null)
				throw new IllegalArgumentException("callable may not return null");
			if (!this.ref.compareAndSet(null, ref))
				dispose(ref);
			return this.ref.get();
		} catch (Exception e) {
			// Failures are wrapped, including a null result. Nothing is cached, so a later get()
			// calls callable again.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Called when ref is not used
	 */
	protected void dispose(V ref) {
		//override me
	}

}
