/*
 * Answers workbench expressions about whether an activity id is enabled, and on its first
 * evaluation starts a one-time background check for SDK installation. That thread waits for the
 * core plugin's init latch. If the Haxe or Neko preferences report that installation is needed, it
 * posts an install run to the UI thread. There a cancelable progress dialog installs both and
 * reports failure or cancellation in an error dialog.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.haxe.core.sdkprefs.HaxeSDKPreferences;
import com.mitator.fdt.haxe.core.sdkprefs.NekoVMPreferences;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;

public class ActivityPropertyTester extends PropertyTester {
	private static final String PROP_ENABLED = "isActivityEnabled";
	private static final String PROP_DISABLED = "isActivityDisabled";
	private static boolean initThreadStarted = false;

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		System.out.println("=======> TESTING: " + property + ", "
				+ "expected = " + expectedValue);

		// Double-checked on a class lock so the install thread starts once per class load, however
		// many expressions are tested.
		if (!initThreadStarted) {
			synchronized (ActivityPropertyTester.class) {
				if (!initThreadStarted) {
					startInitThread();
					initThreadStarted = true;
				}
			}
		}

		// The receiver is expected to be a workbench window; expectedValue is the activity id to
		// look up.
		IWorkbenchWindow window = ((IWorkbenchWindow) receiver);
		IActivityManager mgr = window.getWorkbench().getActivitySupport()
				.getActivityManager();
		if (PROP_ENABLED.equals(property)) {
			Set enabledIds = mgr.getEnabledActivityIds();
			return enabledIds.contains(expectedValue);
		}
		if (PROP_DISABLED.equals(property)) {
			Set enabledIds = mgr.getEnabledActivityIds();
			return !enabledIds.contains(expectedValue);
		}
		// Any other property evaluates to false.
		return false;
	}

	private void startInitThread() {
		new Thread() {
			@Override
			public void run() {
				try {
					FDTCorePlugin.initCountDownLatch.await();
					final HaxeSDKPreferences hp = new HaxeSDKPreferences();
					final NekoVMPreferences np = new NekoVMPreferences();
					if (hp.needsInstallation() || np.needsInstallation()) {
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								doInstall(hp, np);
							}
						});
					}
				} catch (InterruptedException e) {
				}
			}
		}.start();
	}

	private void doInstall(final HaxeSDKPreferences hp, final NekoVMPreferences np) {
		ProgressMonitorDialog d = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		try {
			// Runs forked and cancelable. Any failure or cancellation is reported to the user.
			d.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// Twenty work units, split evenly between the Haxe and Neko installs.
					SubMonitor sm = SubMonitor.convert(monitor, 20);
					hp.installSdks(sm.newChild(10));
					np.installSdks(sm.newChild(10));
					sm.done();
				}
			});
		} catch (Exception e) {
			// InvocationTargetException wraps errors thrown inside the runnable, so its cause
			// supplies the message shown.
			Throwable cause = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
			String msg = (e instanceof InterruptedException) ? "The installation was cancelled."
					: "The installation failed: " + cause.getMessage();
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Haxe Installation", msg);
		}
	}
}
