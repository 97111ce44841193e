/*
 * Adapter factory that wraps any ICompilerProcess in a new CompilerConsole, whatever adapter type
 * is requested; other objects get null. Each call builds a fresh console, so callers never share
 * one instance.
 */
package com.mitator.fdt.internal.ui.launch.compile;

import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.compile.ICompilerProcess;

import org.eclipse.core.runtime.IAdapterFactory;

public class CompilerConsoleAdapterFactory implements IAdapterFactory {

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if(adaptableObject instanceof ICompilerProcess){
			return new CompilerConsole((ICompilerProcess)adaptableObject);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Class[] getAdapterList() {
		return new Class[]{ICompilerConsole.class};
	}

}
