/*
 * Reports a single debug model identifier, the fdb model, through Eclipse's IDebugModelProvider
 * interface.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import org.eclipse.debug.core.model.IDebugModelProvider;

public class FDBDebugModelProvider
		implements IDebugModelProvider {

	public String[] getModelIdentifiers() {
		return new String [] {"com.mitator.fdt.core.launch.debug.model.fdb"};
	}
	
}
