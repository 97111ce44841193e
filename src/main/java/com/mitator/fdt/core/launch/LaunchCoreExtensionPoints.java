/*
 * Single enum instance acting as a registry of launch-related plug-in contributions. The three
 * extension point wrappers are built eagerly in the constructor. Launcher factories, target
 * starter listener factories and compiler post-processors are loaded lazily from the Eclipse
 * extension registry on first request, then cached and returned as the same mutable list on every
 * later call. The lazy getters are synchronized on the instance, so concurrent first calls build
 * each list once. The lookup helpers choose a launcher factory by highest priority, by name or by
 * player kind, and each of them triggers the lazy load.
 */
package com.mitator.fdt.core.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.internal.launch.compile.concrete.CompilerLoaderExtensionPoint;
import com.mitator.fdt.core.internal.launch.debug.IDebuggerLoaderExtensionPoint;
import com.mitator.fdt.core.internal.launch.debug.IValuePresenterExtensionPoint;
import com.mitator.fdt.core.internal.launch.debug.concrete.DebuggerLoaderExtensionPoint;
import com.mitator.fdt.core.internal.launch.debug.presenter.ValuePresenterExtensionPoint;
import com.mitator.fdt.core.launch.compile.ICompilerLoaderExtensionPoint;
import com.mitator.fdt.core.launch.compile.ICompilerPostProcessor;
import com.mitator.fdt.core.launch.swf.ISWFLauncher;
import com.mitator.fdt.core.launch.swf.ITargetStarterListenerFactory;
import com.mitator.fdt.core.launch.swf.SWFLauncherFactory;
import com.mitator.fdt.core.preferences.projectType.IProjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

public enum LaunchCoreExtensionPoints {
	INSTANCE;
	private IValuePresenterExtensionPoint valuePresenterExtensionPoint;
	private IDebuggerLoaderExtensionPoint debuggerLoaderExtensionPoint;
	private ICompilerLoaderExtensionPoint compilerLoaderExtensionPoint;
	/**
	 * Null until the first getSWFLauncherFactories call; afterwards holds every launcher that
	 * loaded, in registry order.
	 */
	private List<SWFLauncherFactory> swfLauncher;
	private List<ITargetStarterListenerFactory> targetStarterListenerFactories;
	private List<ICompilerPostProcessor> compilerPostProcessors;

	LaunchCoreExtensionPoints() {
		valuePresenterExtensionPoint = new ValuePresenterExtensionPoint();
		debuggerLoaderExtensionPoint = new DebuggerLoaderExtensionPoint();
		compilerLoaderExtensionPoint = new CompilerLoaderExtensionPoint();

	}

	public IDebuggerLoaderExtensionPoint getDebuggerLoaderExtensionPoint() {
		return debuggerLoaderExtensionPoint;
	}
	
	public IValuePresenterExtensionPoint getValuePresenterExtensionPoint() {
		return valuePresenterExtensionPoint;
	}
	
	public ICompilerLoaderExtensionPoint getCompilerLoaderExtensionPoint() {
		return compilerLoaderExtensionPoint;
	}
	
	/**
	 * Keeps the first factory with a strictly higher priority than any seen before, so priorities
	 * 5, 9, 9 pick the first 9, while an empty list or priorities that are all 0 or below give
	 * null.
	 */
	public SWFLauncherFactory getDefaultSWFLauncherFactory() {
		List<SWFLauncherFactory> launcherFactories = getSWFLauncherFactories();
		int max = 0;
		SWFLauncherFactory result = null;
		for (SWFLauncherFactory f : launcherFactories) {
			int prio = f.getPriority();
			if(prio > max) {
				max = prio;
				result = f;
			}
		}
		return result;
	}

	public synchronized List<ITargetStarterListenerFactory> getTargetStarterListenerFactories() {
		// The list is created once under the instance lock, and failed contributions are not
		// retried later.
		if (targetStarterListenerFactories == null) {
			targetStarterListenerFactories = new ArrayList<ITargetStarterListenerFactory>();
			IExtension[] extensions = Platform.getExtensionRegistry()
					.getExtensionPoint(
							"com.mitator.fdt.core.launch.targetStarterListenerFactory")
					.getExtensions();
			for (IExtension e : extensions) {
				IConfigurationElement[] configElements = e
						.getConfigurationElements();
				for (IConfigurationElement c : configElements) {
					// Each contribution is instantiated separately, so one that throws is logged
					// and skipped without stopping the rest.
					try {
						Object factory = c
								.createExecutableExtension("class");
						// Created objects that do not implement the expected interface are dropped
						// without logging.
						if (factory instanceof ITargetStarterListenerFactory) {
							targetStarterListenerFactories.add((ITargetStarterListenerFactory) factory);
						}
					} catch (Exception e1) {
						FDTCorePlugin.log(e1);
					}
				}
			}
			// Sorts by descending priority, so priorities 1, 7, 3 end up ordered 7, 3, 1.
			Collections.sort(targetStarterListenerFactories, new Comparator<ITargetStarterListenerFactory>() {

				public int compare(ITargetStarterListenerFactory o1,
						ITargetStarterListenerFactory o2) {
					return o2.getPriority() - o1.getPriority();
				}

			});
		}
		return targetStarterListenerFactories;
	}
	
	public synchronized List<SWFLauncherFactory> getSWFLauncherFactories() {
		if (swfLauncher == null) {
			swfLauncher = new ArrayList<SWFLauncherFactory>();
			IExtension[] extensions = Platform.getExtensionRegistry()
					.getExtensionPoint(
							"com.mitator.fdt.core.launch.SWFLauncher")
					.getExtensions();
			for (IExtension e : extensions) {
				IConfigurationElement[] configElements = e
						.getConfigurationElements();
				for (IConfigurationElement c : configElements) {
					try {
						Object olauncher = c
								.createExecutableExtension("class");
						if (olauncher instanceof ISWFLauncher) {
							ISWFLauncher launcher = (ISWFLauncher) olauncher;
							// A missing or non-numeric "priority" attribute makes Integer.parseInt
							// throw, so that launcher is logged and left out.
							swfLauncher.add(new SWFLauncherFactory(launcher,
									Integer.parseInt(c
											.getAttribute("priority"))));
						}
					} catch (Exception e1) {
						FDTCorePlugin.log(e1);
					}
				}
			}
		}
		// Unlike the other two lists, this one is not sorted, which is why
		// getDefaultSWFLauncherFactory scans for the maximum itself.
		return swfLauncher;
	}

	public SWFLauncherFactory getSWFLauncherFactory(String name) {
		List<SWFLauncherFactory> launcherFactories = getSWFLauncherFactories();
		for (SWFLauncherFactory f : launcherFactories) {
			// Returns the first launcher whose name matches exactly, or null when none does.
			if (f.getLauncher().getName().equals(name)) {
				return f;
			}
		}
		return null;
	}
	
	public SWFLauncherFactory getSWFLauncherFactory(IProjectType.Player player) {
		List<SWFLauncherFactory> launcherFactories = getSWFLauncherFactories();
		for (SWFLauncherFactory f : launcherFactories) {
			// The player must not be null, because equals is called on it; the first launcher of
			// that kind wins.
			if (player.equals(f.getLauncher().getKind())) {
				return f;
			}
		}
		return null;
	}

	public synchronized List<ICompilerPostProcessor> getCompilerPostProcessors() {
		if (compilerPostProcessors == null) {
			compilerPostProcessors = new ArrayList<ICompilerPostProcessor>();
			IExtension[] extensions = Platform.getExtensionRegistry()
					.getExtensionPoint(
							"com.mitator.fdt.core.launch.compilerPostProcessor")
					.getExtensions();
			for (IExtension e : extensions) {
				IConfigurationElement[] configElements = e
						.getConfigurationElements();
				for (IConfigurationElement c : configElements) {
					try {
						Object factory = c
								.createExecutableExtension("class");
						if (factory instanceof ICompilerPostProcessor) {
							compilerPostProcessors.add((ICompilerPostProcessor) factory);
						}
					} catch (Exception e1) {
						FDTCorePlugin.log(e1);
					}
				}
			}
			// Same descending-priority order as the listener factories, so the highest-priority
			// post-processor comes first.
			Collections.sort(compilerPostProcessors, new Comparator<ICompilerPostProcessor>() {

				public int compare(ICompilerPostProcessor o1,
						ICompilerPostProcessor o2) {
					return o2.getPriority() - o1.getPriority();
				}

			});
		}
		return compilerPostProcessors;
	}

}
