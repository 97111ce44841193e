/*
 * Thread element combining IFDBDebugElement and the Eclipse IThread. It adds setters for priority,
 * name and breakpoints, and narrows the top and bottom frames to IFDBStackFrame. It receives
 * suspended, resumed and terminated notices, the first two carrying an integer frame.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBStackFrame;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IThread;

public interface IFDBThread extends IFDBDebugElement, IThread {

    void setPriority(int priority);

    void setName(String name);

    void setBreakpoints(IBreakpoint[] breakpoints);

    IFDBStackFrame getTopStackFrame() throws DebugException;

    IFDBStackFrame getBottomStackFrame() throws DebugException;

    void suspended(int detail, int frame);

    void resumed(int frame);

    void terminated();
}
