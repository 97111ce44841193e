/*
 * Provides the shared setup for target starters that run once compilation finishes. The
 * constructor copies the project and SDK location out of the data provider and derives the debug
 * flag from the launch modes. It then builds one listener per registered listener factory, or none
 * when the provider asks only to launch the SWF. Subclasses use the three helpers to run, stop or
 * clean up the listeners. Each helper forwards the call to every listener in factory order.
 */
package com.mitator.fdt.core.launch;

import com.mitator.fdt.core.internal.launch.compile.concrete.LaunchConfigurationDataProvider;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.compile.ICompilerFinishRunnable;
import com.mitator.fdt.core.launch.swf.ITargetStarterListener;
import com.mitator.fdt.core.launch.swf.ITargetStarterListenerFactory;

import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public abstract class AbstractTargetStarter implements ICompilerFinishRunnable {

	protected final Set<LaunchMode> modes;
	protected boolean debug;
	protected IProject project;
	protected ILaunchConfiguration configuration;
	protected LaunchConfigurationDataProvider dataProvider;
	protected String flexSdkLocation;
	protected ITargetStarterListener[] starterListerners;

	public AbstractTargetStarter(LaunchConfigurationDataProvider dataProvider,
			ILaunchConfiguration configuration, Set<LaunchMode> modes) {
		this.dataProvider = dataProvider;
		this.configuration = configuration;
		this.modes = modes;
		this.project = dataProvider.project;
		this.flexSdkLocation = dataProvider.flexSdkLocation;
		// Debug is on whenever DEBUG is among the modes, whatever other modes are also present.
		this.debug = modes.contains(LaunchMode.DEBUG);
		// Called last so that dataProvider and modes are already stored; it leaves
		// starterListerners non-null, which the loop helpers below rely on.
		loadListenerStarters(dataProvider, modes);
	}

	private void loadListenerStarters(LaunchConfigurationDataProvider dataProvider, Set<LaunchMode> modes) {
		List<ITargetStarterListenerFactory> targetStarterListenerFactories = LaunchCoreExtensionPoints.INSTANCE
				.getTargetStarterListenerFactories();
		if (!dataProvider.onlyLaunchSwf) {
			// The array matches the factory list one to one; each factory's listener sits at that
			// factory's index.
			starterListerners = new ITargetStarterListener[targetStarterListenerFactories.size()];
			int i = 0;
			for (ITargetStarterListenerFactory factory : targetStarterListenerFactories) {
				starterListerners[i++] = factory.createTargetStarterListener(dataProvider, modes);
			}
		} else {
			// An empty array, not null, so the run, stop and kill loops simply do nothing in the
			// launch-only case.
			starterListerners = new ITargetStarterListener[] {};
		}
	}

	protected void stopListenerStartes() {
		for (ITargetStarterListener listenerStarter : starterListerners) {
			listenerStarter.stop();
		}
	}

	protected void runListenerStarters(ILaunch launch, ICompilerConsole console, ITargetLauncher targetLauncher)
			throws CoreException {
		// A CoreException from one listener ends the loop, so listeners after it are not run.
		for (ITargetStarterListener listenerStarter : starterListerners) {
			listenerStarter.run(launch, console, targetLauncher);
		}
	}

	protected void killOldSessions() {
		for (ITargetStarterListener listenerStarter : starterListerners) {
			listenerStarter.killOldSessions();
		}
	}

}
