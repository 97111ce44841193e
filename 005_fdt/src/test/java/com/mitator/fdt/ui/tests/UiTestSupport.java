package com.mitator.fdt.ui.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkFactory;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.internal.ui.views.wizards.NewProjectWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Shared steps of the UI platform tests: the stand-in SDK registered as the user registers it on
 * the Core Libraries page, and a Flash project made by the New Flash Project wizard.
 */
public final class UiTestSupport {

	private UiTestSupport() {
	}

	/** Registers the stand-in SDK of the build folder (target/flex-sdk), once, as the page's search does. */
	public static ISdk registerSdk() throws Exception {
		File folder = new File("target/flex-sdk").getAbsoluteFile();
		assertTrue("stand-in SDK missing: " + folder, folder.isDirectory());
		SdkPreference preference = FDTCorePlugin.getDefault().getSdkPreferenceWorkingCopy();
		for (ISdk sdk : preference.getSdks()) {
			if (folder.equals(sdk.getPath().getAbsoluteFile())) {
				return FDTCorePlugin.getDefault().getSdkPreference().getSdk(sdk.getName());
			}
		}
		List<String> names = new ArrayList<String>();
		for (ISdk sdk : preference.getSdks()) {
			names.add(sdk.getName());
		}
		List<ISdk> found = SdkFactory.createAllSdksForPath(folder, new NullProgressMonitor(), names);
		assertTrue("no SDK found in " + folder, found.size() == 1);
		preference.getSdks().addAll(found);
		preference.setSelected(found.get(0));
		preference.save();
		FDTCorePlugin.getDefault().setSdkPreferenceDirty();
		return FDTCorePlugin.getDefault().getSdkPreference().getSdk(found.get(0).getName());
	}

	public static Shell shell() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
	}

	/** Creates the project with the New Flash Project wizard and its first template (Web, AS3 Project). */
	public static IProject createFlashProject(String name) throws Exception {
		registerSdk();
		NewProjectWizard wizard = new NewProjectWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		wizard.setProjectName(name);
		WizardDialog dialog = new WizardDialog(shell(), wizard);
		dialog.create();
		try {
			assertTrue("wizard cannot finish", wizard.canFinish());
			assertTrue(wizard.performFinish());
		} finally {
			dialog.close();
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		waitForJobs();
		assertNotNull(project);
		return project;
	}

	/**
	 * Runs the action while answering, as a user does, each dialog that opens meanwhile (the
	 * default button, or the only one); returns the texts the dialogs showed.
	 */
	public static List<String> answeringDialogs(Callable<?> action) throws Exception {
		final Display display = Display.getCurrent();
		final List<String> shown = new ArrayList<String>();
		final boolean[] running = { true };
		display.timerExec(200, new Runnable() {
			public void run() {
				if (!running[0]) {
					return;
				}
				for (Shell dialog : display.getShells()) {
					if (dialog.isVisible() && dialog != shell() && !(dialog.getData() instanceof ProgressMonitorDialog)) {
						Button button = dialog.getDefaultButton();
						List<Button> buttons = new ArrayList<Button>();
						StringBuilder text = new StringBuilder();
						collect(dialog, text, buttons);
						if (button == null && buttons.size() == 1) {
							button = buttons.get(0);
						}
						if (button != null) {
							shown.add(text.toString());
							button.notifyListeners(SWT.Selection, null);
						}
					}
				}
				display.timerExec(200, this);
			}
		});
		try {
			action.call();
		} finally {
			running[0] = false;
		}
		return shown;
	}

	private static void collect(Composite composite, StringBuilder text, List<Button> buttons) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Label) {
				text.append(((Label) child).getText()).append('\n');
			} else if (child instanceof Link) {
				text.append(((Link) child).getText()).append('\n');
			} else if (child instanceof Button && (child.getStyle() & SWT.PUSH) != 0 && child.isEnabled()) {
				buttons.add((Button) child);
			}
			if (child instanceof Composite) {
				collect((Composite) child, text, buttons);
			}
		}
	}

	/** Spins the display until the workspace builds are done, at most 60 s. */
	public static void waitForJobs() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		Display display = Display.getCurrent();
		while (System.currentTimeMillis() < end) {
			while (display.readAndDispatch()) {
			}
			if (Job.getJobManager().find(ResourcesPlugin.FAMILY_AUTO_BUILD).length == 0
					&& Job.getJobManager().find(ResourcesPlugin.FAMILY_MANUAL_BUILD).length == 0) {
				break;
			}
			Thread.sleep(20);
		}
		while (display.readAndDispatch()) {
		}
	}
}
