/*
 * Starts the Flash Player trusted-path configuration and serves as its error handler, so each
 * exception reported back is shown to the user in an error dialog and then logged.
 */
package com.mitator.fdt.ui.profiler;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.FlashPlayerTrustedPathConfiguration;
import com.mitator.fdt.core.launch.ILaunchErrorHandler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class ConfigureTrustedPath implements ILaunchErrorHandler {

	@Override
	public void handleError(Exception e) {
		showMessage(e.getMessage());
		FDTCorePlugin.log(e);
	}

	private void showMessage(final String message) {
		// SWT dialogs must be opened on the UI thread, so the dialog is wrapped in a UIJob rather
		// than opened from the calling thread.
		final UIJob job = new UIJob("Show Profiler Exception to User") {

			@Override
			public IStatus runInUIThread(final IProgressMonitor monitor) {
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getDisplay().getActiveShell(), "Profiler", message); //$NON-NLS-1$
				return Status.OK_STATUS;
			}
		};
		job.schedule(10);
	}

	public void configureTrustedPath() {
		final FlashPlayerTrustedPathConfiguration configureTrustedPath = new FlashPlayerTrustedPathConfiguration();
		// Passes this object as the error handler, so failures come back through handleError.
		configureTrustedPath.configureTrustedPath(null, this, "");
	}
}
