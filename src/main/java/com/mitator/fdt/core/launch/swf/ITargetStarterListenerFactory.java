/*
 * Creates starter listeners for a data provider and a set of launch modes; getPriority lets
 * callers rank competing factories.
 */
package com.mitator.fdt.core.launch.swf;

import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;

import java.util.Set;

public interface ITargetStarterListenerFactory {
    public ITargetStarterListener createTargetStarterListener(
            IApplicationDataProvider dataProvider, Set<LaunchMode> set);

    public int getPriority();
}
