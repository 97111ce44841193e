/*
 * Queues launch configurations for export in first-in, first-out order and serves as its own
 * iterator, so iterating consumes the queue. The constructor seeds it with the starting
 * configuration; next records each returned name, and add skips configurations whose name was
 * already returned, though one still waiting can be queued twice.
 */
package com.mitator.fdt.core.internal.launch;

import com.mitator.fdt.core.launch.ILaunchConfigurationsDependencyHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * <p>
 * This class will handle launch configuration dependecies.<br/>
 * </p>
 * 
 */
public class LaunchConfigurationsDependancyHandler implements ILaunchConfigurationsDependencyHandler,
        Iterable<ILaunchConfiguration>, Iterator<ILaunchConfiguration> {

    private List<ILaunchConfiguration> toHandle = new ArrayList<>();
    private Set<String> handled = new HashSet<>();

    public LaunchConfigurationsDependancyHandler(ILaunchConfiguration lc) {
        this.toHandle.add(lc);
    }

    public void add(ILaunchConfiguration launchConfiguration) {
        if (!this.handled.contains(launchConfiguration.getName())) {
            this.toHandle.add(launchConfiguration);
        }
    }

    public boolean hasNext() {
        return !this.toHandle.isEmpty();
    }

    public ILaunchConfiguration next() {
        // On an empty queue remove(0) throws, so callers check hasNext first.
        final ILaunchConfiguration lc = this.toHandle.remove(0);
        this.handled.add(lc.getName());
        return lc;
    }

    public Iterator<ILaunchConfiguration> iterator() {
        return this;
    }

	public void remove() {
		throw new UnsupportedOperationException();
	}

}
