/*
 * Maps an Eclipse debug element to an IAdaptable object that stands for it.
 */
package com.mitator.fdt.core.internal.launch.debug;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.model.IDebugElement;

public interface IDebugElementAdapterFactory {
    IAdaptable getAdapterFor(IDebugElement element);
}
