/*
 * Error handler for compiler launches that logs errors and shows each warning id at most once per
 * handler instance in a modal warning dialog. The dialog is opened by a UI job, and the calling
 * thread waits on a latch until it has been closed.
 */
package com.mitator.fdt.ui.launch.compiler;

import com.mitator.fdt.core.launch.ILaunchExtendedErrorHandler;
import com.mitator.fdt.core.launch.compile.ICompilerProcess;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.progress.UIJob;

public class LaunchErrorHandlerAdapter implements ILaunchExtendedErrorHandler {

	/**
	 * Ids of warnings this instance has already shown; add returns false for a repeated id, so
	 * that warning is skipped.
	 */
	private Set<String> already = new HashSet<String>();

	public LaunchErrorHandlerAdapter(ICompilerProcess compilerProcess) {
		super();
	}

	public boolean isBrowser() {
		return false;
	}

	public void showWarning(final String title, final String message,
			String msgId) {
		// each warning id is shown only once
		if (already.add(msgId)) {
			final CountDownLatch cdl = new CountDownLatch(1);
			UIJob job = new UIJob(title) {

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					try {
						IWorkbenchWindow activeWorkbenchWindow = Workbench
								.getInstance().getActiveWorkbenchWindow();
						// With no active workbench window the dialog opens without a parent shell.
						Shell parent = activeWorkbenchWindow == null ? null
								: activeWorkbenchWindow.getShell();
						MessageDialog.openWarning(parent, title, message);
					} finally {
						// Counting down in finally releases the waiting caller even if opening the
						// dialog throws.
						cdl.countDown();
					}
					return new Status(Status.OK, FDTUIPlugin.getPluginID(), "");
				}
			};
			job.schedule();
			try {
				// An interrupt is logged and the caller continues without waiting further.
				cdl.await();
			} catch (InterruptedException e) {
				FDTUIPlugin.log(e);
			}
		}
	}

	public void handleError(Exception e) {
		FDTUIPlugin.log(e);
	}
}
