/*
 * Adapter factory that builds a new DebugHover around any IVariableResolver, but only when the
 * requested type is IDebugHover; any other type or object gives null.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import com.mitator.fdt.core.launch.debug.IVariableResolver;
import com.mitator.fdt.ui.editor.IDebugHover;

import org.eclipse.core.runtime.IAdapterFactory;

public class DebugHoverFactory implements IAdapterFactory {

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (IDebugHover.class.equals(adapterType)) {
			if (adaptableObject instanceof IVariableResolver) {
				return new DebugHover((IVariableResolver)adaptableObject);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Class[] getAdapterList() {
		return new Class[]{IDebugHover.class};
	}

}
