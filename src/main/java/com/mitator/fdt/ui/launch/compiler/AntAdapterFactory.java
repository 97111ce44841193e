/*
 * Adapter factory yielding an IAntRunner. A project gets a runner bound to no compiler process, so
 * its runs write no console messages. A compiler process gets a runner tied to it. Any other
 * object gets null, and the requested adapter type is not checked.
 */
package com.mitator.fdt.ui.launch.compiler;

import com.mitator.fdt.core.launch.compile.IAntRunner;
import com.mitator.fdt.core.launch.compile.ICompilerProcess;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;

public class AntAdapterFactory implements IAdapterFactory {

	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adaptableObject instanceof IProject) {
			return new AntRunnerAdapter(null);
		}
		if (adaptableObject instanceof ICompilerProcess) {
			return new AntRunnerAdapter((ICompilerProcess) adaptableObject);
		}
		return null;
	}

	@Override
	public Class[] getAdapterList() {
		return new Class[] { IAntRunner.class };
	}

}
