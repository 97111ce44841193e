/*
 * Adapter factory that returns a new DebugConsole for any IDebugProcess, whatever adapter type is
 * asked for, and null for other objects.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import com.mitator.fdt.core.launch.debug.IDebugConsole;
import com.mitator.fdt.core.launch.debug.IDebugProcess;

import org.eclipse.core.runtime.IAdapterFactory;

public class DebugConsoleAdapterFactory implements IAdapterFactory {

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if(adaptableObject instanceof IDebugProcess){
			return new DebugConsole((IDebugProcess)adaptableObject);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Class[] getAdapterList() {
		return new Class[]{IDebugConsole.class};
	}

}
