/*
 * Builds a debug element from an identifier object and its FDBElementKind.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.internal.launch.debug.elements.FDBElementKind;

public interface IFDBDebugElementFactory {
    IFDBDebugElement createDebugElement(Object id, FDBElementKind kind);
}
