/*
 * Answers, for a given debug element, whether each of seven control actions is allowed:
 * disconnect, resume, suspend, terminate, and stepping into, over or out.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface IClearanceProvider {
    boolean canDisconnect(IFDBDebugElement encl);

    boolean canResume(IFDBDebugElement encl);

    boolean canSuspend(IFDBDebugElement encl);

    boolean canTerminate(IFDBDebugElement encl);

    boolean canStepInto(IFDBDebugElement encl);

    boolean canStepOver(IFDBDebugElement encl);

    boolean canStepReturn(IFDBDebugElement encl);
}
