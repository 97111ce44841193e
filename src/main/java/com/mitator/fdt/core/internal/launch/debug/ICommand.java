/*
 * A named action that is applied to an IDebugger.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IDebugger;

public interface ICommand {
    /**
     * Shared command named STOP whose applyToDebugger body is empty, so applying it does nothing
     * to the debugger.
     */
    ICommand STOP = new ICommand() {
        public void applyToDebugger(IDebugger feedback) {
        }

        public String getName() {
            return "STOP";
        }
    };

    void applyToDebugger(IDebugger feedback);

    String getName();
}
