/*
 * A weakly held value that is recomputed through gain() whenever the referent has been collected.
 * init() must run before get(), because get() dereferences objectRef.
 */
package com.mitator.fdt.internal.core.parser.binding;

import java.lang.ref.WeakReference;

public abstract class CheckedWeakReference<T>
{
	private WeakReference<T> objectRef;

	protected void init()
	{
		this.objectRef = new WeakReference<T>(gain());
	}

	public T get()
	{
		T obj = objectRef.get();
		if (obj == null)
		{
			obj = gain();
			objectRef = new WeakReference<T>(obj);
		}
		return obj;
	}

	public abstract T gain();
}
