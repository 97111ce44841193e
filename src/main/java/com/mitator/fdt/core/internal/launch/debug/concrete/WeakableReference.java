/*
 * A weak reference that also holds its element strongly until weaken is called; after that, the
 * element can be collected once nothing else refers to it.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;

import java.lang.ref.WeakReference;

public class WeakableReference extends WeakReference<IFDBDebugElement> {

	private IFDBDebugElement hardRef;

	public WeakableReference(IFDBDebugElement referent) {
		super(referent);
		this.hardRef = referent;
	}
	
	public void weaken() {
		hardRef = null;
	}

	public IFDBDebugElement getHardReference() {
		return hardRef;
	}
	
}
