/*
 * Keeps one compiler runnable per launch configuration and one library cache per SDK location, all
 * in static state shared by every caller. getRunnable creates and stores runnables on demand. The
 * resetCompiler overloads drop them for one configuration, for one project or for everything, and
 * ask each compiler listener to clean the affected outputs. At most one stored runnable is marked
 * as in memory. addToMemory moves that mark, and removeFromMemory releases the marked runnable's
 * cache when it is dropped.
 */
package com.mitator.fdt.core.launch.compile;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.internal.launch.compile.concrete.CompilerListenerExtensionPoint;
import com.mitator.fdt.core.internal.launch.compile.concrete.LCMap;
import com.mitator.fdt.core.internal.launch.compile.concrete.LaunchConfigurationDataProvider;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class CompilerRunnableMananger
{
	private static LCMap<ICompilerRunnable> map = new LCMap<ICompilerRunnable>();

	private static boolean freshCompile = false;

	private static Map<String, ILibraryCache> cacheMap = new HashMap<String, ILibraryCache>();

	private static ICompilerRunnable runnableInMemory;

	public static ICompilerRunnable getRunnable(ILaunchConfiguration configuration, LaunchConfigurationDataProvider dataProvider) throws CoreException
	{
		LCMap<ICompilerRunnable> configurationMap = map;
		ICompilerRunnable runnable = configurationMap.get(configuration);
		// A new runnable is created when none is stored or when freshCompile is set. On a miss,
		// older copies of the configuration are purged first. The new runnable is stored under a
		// working copy of the configuration, not under the configuration passed in.
		if (runnable == null || freshCompile)
		{
			if (runnable == null)
			{
				configurationMap.removeOldCopies(configuration);
			}
			runnable = dataProvider.createRunnable();
			configurationMap.put(configuration.getWorkingCopy(), runnable);
		}
		return runnable;
	}

	/**
	 * Drops this configuration's runnable and releases its cache if it is the in-memory one. Then
	 * every listener cleans that runnable's output. Nothing happens when no runnable is stored.
	 */
	public static void resetCompiler(ILaunchConfiguration configuration)
	{
		ICompilerRunnable runnable = map.remove(configuration);
		if (runnable == null)
		{
			return;
		}
		removeFromMemory(runnable);
		// Listeners get a one-element set that holds only this runnable's output.
		Set<File> outputs = Collections.singleton(runnable.getOutput());
		try
		{
			for (ICompilerListener cl : CompilerListenerExtensionPoint.getCompilerListener())
			{
				cl.clean(outputs);
			}
		}
		catch (CoreException e)
		{
			// Only getCompilerListener declares CoreException here. It is logged, so the reset
			// does not throw it.
			FDTCorePlugin.log(e);
		}
	}

	public static void resetCompiler()
	{
		// The in-memory runnable is forgotten without calling cleanCache, unlike in
		// removeFromMemory. All library caches are dropped as well.
		runnableInMemory = null;
		map.clear();
		cacheMap.clear();
		try
		{
			for (ICompilerListener cl : CompilerListenerExtensionPoint.getCompilerListener())
			{
				cl.cleanAll();
			}
		}
		catch (CoreException e)
		{
			FDTCorePlugin.log(e);
		}
	}

	public static void resetCompiler(org.eclipse.core.resources.IProject project)
	{
		// The outputs of all of the project's runnables are gathered so that listeners clean them
		// in one call. A project with no runnables still sends an empty set.
		Set<File> outputs = new HashSet<File>();
		for (ICompilerRunnable runnable : map.getValuesOf (project))
		{
			outputs.add(runnable.getOutput());
			removeFromMemory(runnable);
		}
		map.removeFor (project);
		
		try
		{
			for (ICompilerListener cl : CompilerListenerExtensionPoint.getCompilerListener())
			{
				cl.clean(outputs);
			}
		}
		catch (CoreException e)
		{
			FDTCorePlugin.log(e);
		}
	}

	private static void removeFromMemory(ICompilerRunnable runnable)
	{
		// Acts only on the runnable currently marked as in memory. The null check turns a null
		// argument into a no-op when nothing is marked.
		if (runnable == runnableInMemory)
		{
			if (runnableInMemory != null)
			{
				runnableInMemory.cleanCache();
				runnableInMemory = null;
			}
		}
	}

	public static ILibraryCache getLibraryCache(ICompiler compiler, LaunchConfigurationDataProvider dataProvider)
	{
		// Caches are shared by every configuration with the same SDK location. The first compiler
		// asked supplies the cache, and later compilers for that location are not consulted.
		ILibraryCache lc = cacheMap.get(dataProvider.flexSdkLocation);
		if (lc == null)
		{
			lc = compiler.getLibraryCache();
			cacheMap.put(dataProvider.flexSdkLocation, lc);
		}
		return lc;
	}

	public static void addToMemory(ICompilerRunnable runnable)
	{
		// Adding the runnable that is already marked does nothing. Otherwise the old runnable's
		// cache is released before the new one is told it is in memory. The argument must be
		// non-null.
		if (runnableInMemory != runnable)
		{
			removeFromMemory(runnableInMemory);
			runnableInMemory = runnable;
			runnableInMemory.addedToMemory();
		}
	}
}
