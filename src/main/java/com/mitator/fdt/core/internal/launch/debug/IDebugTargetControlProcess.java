/*
 * An IDebugProcess linked to an FDB debug target: it is given the target and told when the target
 * is ready, disconnected or terminated. It can also start listening for a player on a port, report
 * readiness, expose a debug console, and be destroyed.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IDebugConsole;
import com.mitator.fdt.core.launch.debug.IDebugProcess;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;

public interface IDebugTargetControlProcess extends IDebugProcess {
    void setDebugTarget(IFDBDebugTarget target);

    void debugTargetDisconnected();

    void debugTargetTerminated();

    void startListeningToPlayer(int portNumber, boolean supportResumeAfterBreakpoint);

    void debugTargetReady();

    void destroy();

    boolean isDebugTargetReady();

    IDebugConsole getConsole();
}
