/*
 * Turns opaque identifier objects back into debug elements, through a general decode, a
 * decodeIfAvailable variant and a child decoder. Typed decoders cover debug targets, threads,
 * stack frames, variables, and object, primitive or plain values. It also maps a source location
 * to its line breakpoint and disposes of an adapter.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint;
import com.mitator.fdt.core.launch.debug.IFDBSourceLocation;
import com.mitator.fdt.core.launch.debug.IFDBStackFrame;
import com.mitator.fdt.core.launch.debug.IFDBValue;

public interface IIDDecoder {
    IFDBDebugElement decode(Object data);

    IFDBDebugElement decodeIfAvailable(Object data);

    IFDBLineBreakpoint decodeToLineBreakpoint(IFDBSourceLocation identifier);

    IFDBDebugElement decodeChild(Object id);

    IFDBValue decodeToValue(Object id);

    IFDBThread decodeToThread(Object id);

    IFDBDebugTarget decodeToDebugTraget(Object id);

    IFDBStackFrame decodeToStackFrame(Object id);

    IFDBInternVariable decodeToVariable(Object id);

    IFDBObjectValue decodeToObjectValue(Object id);

    IFDBPrimitiveValue decodeToPrimitiveValue(Object id);

    void dispose(Object adapter);
}
