/*
 * Orders an element for an integer state and exposes a debug status handler.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;

public interface ILazyElementOwner {
    void orderElement(int state);

    IDebugStatusHandler getDebugStatusHandler();
}
