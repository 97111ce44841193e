/*
 * Takes orders rather than returning results: run control for a debug element, adding, removing or
 * changing line breakpoints, creating children of a given kind, and setting a variable from an
 * expression string. It also covers connecting to a player on a port number with an array of
 * breakpoints and a resume-after-breakpoint flag, then disconnecting and closing the channel.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint;

import org.eclipse.debug.core.model.IBreakpoint;

public interface ICommandChannel {
    void orderResume(IFDBDebugElement id);

    void orderSuspend(IFDBDebugElement id);

    void orderTerminate(IFDBDebugElement id);

    void orderStepInto(IFDBDebugElement id);

    void orderStepOver(IFDBDebugElement id);

    void orderStepReturn(IFDBDebugElement id);

    void orderAddBreakpoint(IFDBLineBreakpoint breakpoint);

    void orderRemoveBreakpoint(IFDBLineBreakpoint breakpoint);

    void orderChangeBreakpoint(IFDBLineBreakpoint breakpoint);

    void orderCreateChildren(IFDBDebugElement elem, int kind);

    void orderConnectToPlayer(IBreakpoint[] breakpoints, int portNumber, boolean supportResumeAfterBreakpoint);

    void orderSetVariableValue(IFDBInternVariable variable, String expression);

    void orderDisconnect();

    void orderCloseChannel();
}
