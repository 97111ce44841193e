/*
 * Supplies the declared type for a given FDBVariable and may throw DebugException.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.internal.launch.debug.elements.FDBVariable;

import org.eclipse.debug.core.DebugException;

public interface IFDBVariableParent {
    String getDeclaredTypeFor(FDBVariable var) throws DebugException;
}
