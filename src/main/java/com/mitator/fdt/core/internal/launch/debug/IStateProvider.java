/*
 * Answers whether a debug element is suspended, disconnected, terminated or stepping. It also
 * reports a global debugging flag and can wait for a listening state.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface IStateProvider {
    boolean isSuspended(IFDBDebugElement id);

    boolean isDisconnected(IFDBDebugElement id);

    boolean isTerminated(IFDBDebugElement id);

    boolean isStepping(IFDBDebugElement id);

    void waitForListeningState();

    boolean isDebugging();
}
