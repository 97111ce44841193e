/*
 * Adapter factory that turns a compiler process into a new LaunchErrorHandlerAdapter on each call,
 * so the memory of shown warnings is not shared between lookups; any other object gets null.
 */
package com.mitator.fdt.ui.launch.compiler;

import com.mitator.fdt.core.launch.ILaunchExtendedErrorHandler;
import com.mitator.fdt.core.launch.compile.ICompilerProcess;

import org.eclipse.core.runtime.IAdapterFactory;

public class LaunchErrorHandlerAdapterFactory implements IAdapterFactory {

	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adaptableObject instanceof ICompilerProcess) {
			return new LaunchErrorHandlerAdapter((ICompilerProcess) adaptableObject);
		}
		return null;
	}

	@Override
	public Class[] getAdapterList() {
		return new Class[] {ILaunchExtendedErrorHandler.class};
	}

}
