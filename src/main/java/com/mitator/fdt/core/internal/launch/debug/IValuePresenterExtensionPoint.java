/*
 * Returns the array of IValuePresenter candidates for a presentable value, given a debug status
 * handler.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;
import com.mitator.fdt.core.launch.debug.IPresentableValue;
import com.mitator.fdt.core.launch.debug.IValuePresenter;

public interface IValuePresenterExtensionPoint {
    IValuePresenter[] getValuePresenterQueueFor(IPresentableValue value, IDebugStatusHandler handler);
}
