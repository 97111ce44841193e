/*
 * Matches IIDDecoder in types: it encodes a debug element into an opaque identifier and a line
 * breakpoint into an IFDBSourceLocation, the latter possibly throwing CoreException.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint;
import com.mitator.fdt.core.launch.debug.IFDBSourceLocation;

import org.eclipse.core.runtime.CoreException;

public interface IIDEncoder {
    IFDBSourceLocation encodeBreakpoint(IFDBLineBreakpoint breakpoint) throws CoreException;

    Object encode(IFDBDebugElement adapter);
}
