/*
 * Creates a new ProfilerStarter for each target launch, passing on the application data provider
 * and the launch modes. The priority it reports is a fixed 1000.
 */
package com.mitator.fdt.internal.ui.profiler.launch;

import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;
import com.mitator.fdt.core.launch.swf.ITargetStarterListener;
import com.mitator.fdt.core.launch.swf.ITargetStarterListenerFactory;

import java.util.Set;

public class ProfilerStarterFactory implements ITargetStarterListenerFactory {

    public ITargetStarterListener createTargetStarterListener(
            IApplicationDataProvider configurator, Set<LaunchMode> modes) {
        return new ProfilerStarter(configurator, modes);
    }

    public int getPriority() {
        return 1000;
    }

}
