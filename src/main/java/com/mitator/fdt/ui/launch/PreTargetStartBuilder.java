/*
 * Target-starter listener that holds a launch back until the project build has finished. run asks
 * the UI plugin to run a callback after the build and blocks the calling thread on a latch that
 * the callback releases. Projects without the nature checked below pass straight through. stop and
 * killOldSessions do nothing.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.core.launch.ITargetLauncher;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.swf.ITargetStarterListener;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class PreTargetStartBuilder implements ITargetStarterListener {

	/**
	 * Supplies the project whose build is awaited.
	 */
	private final IApplicationDataProvider configurator;

	public PreTargetStartBuilder(IApplicationDataProvider configurator,
			Set<LaunchMode> modes) {
		this.configurator = configurator;
	}

	public void run(ILaunch launch, final ICompilerConsole console,
			ITargetLauncher targetLauncher) throws CoreException {
		final IProject project = configurator.getProject();
		if (project.hasNature("com.mitator.fdt.core.FlashNature")) {
			// block until the project build has finished
			final CountDownLatch cdl = new CountDownLatch(1);
			// The callback only counts the latch down and ignores its progress monitor; with a
			// count of 1, that single call releases the wait.
			FDTUIPlugin.runAfterProjectIsBuild("Build", project,
					true, new IRunnableWithProgress() {
				
				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					cdl.countDown();
				}
			});
			try {
				// The wait has no timeout, so run returns only once the callback has run or the
				// thread is interrupted.
				cdl.await();
			} catch (InterruptedException e) {
				// An interrupt ends the wait; it is logged, the interrupt flag is kept and the
				// launch is cancelled.
				FDTUIPlugin.log(e);
				Thread.currentThread().interrupt();
				throw new CoreException(new Status(IStatus.CANCEL, FDTUIPlugin.getPluginID(),
						"Launch cancelled while waiting for the build", e));
			}
		}
	}

	public void stop() {
	}

	public void killOldSessions() {
	}

}
