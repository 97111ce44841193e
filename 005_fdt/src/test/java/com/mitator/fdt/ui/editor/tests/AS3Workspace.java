package com.mitator.fdt.ui.editor.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkFactory;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.preferences.sdk.SdkScanner;
import com.mitator.fdt.ui.editor.ASEditor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * An AS3 project as the program sets one up: the stand-in SDK (target/flex-sdk) registered through
 * the SDK preference as the SDK page adds one, a project configured for "AS3 Web" with the Flash
 * nature and a source folder on its class path, as the project wizard's creator does.
 */
final class AS3Workspace {

	static final String SDK_NAME = "Flex 4.6.0";

	private AS3Workspace() {
	}

	static ISdk registerSdk() throws Exception {
		SdkPreference preference = FDTCorePlugin.getDefault().getSdkPreferenceWorkingCopy();
		ISdk sdk = preference.getSdk(SDK_NAME);
		if (sdk != null) {
			return sdk;
		}
		File path = new File("target/flex-sdk").getAbsoluteFile();
		assertTrue("no stand-in SDK in " + path, SdkScanner.isValidSdkPath(path));
		sdk = preference.createSdk(SDK_NAME, new SdkScanner().getSdkVersionStringForPath(path), path);
		sdk.getSwcs().addAll(SdkFactory.createAllSwcsForPath(path, new NullProgressMonitor()));
		preference.getSdks().add(sdk);
		preference.setSelected(sdk);
		preference.save();
		FDTCorePlugin.getDefault().setSdkPreferenceDirty();
		return sdk;
	}

	/** A new AS3 project with the source folder src. */
	static IProject createProject(String name) throws Exception {
		registerSdk();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		flashProject.configure(SDK_NAME, "11.1", FDTCorePlugin.getDefault().getProjectTypeManager().getType("AS3 Web"));
		flashProject.addNature(new NullProgressMonitor());
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		classpath.addResource(src);
		classpath.addSdkBasedSwc(new Path("frameworks/libs/player/{playerVersion}/playerglobal.swc"));
		classpath.writeToFile();
		return project;
	}

	static IFile createFile(IProject project, String path, String contents) throws Exception {
		IFile file = project.getFile(path);
		createFolders(file.getParent());
		ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	private static void createFolders(IContainer container) throws Exception {
		if (!container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	/** A full build of the workspace with the project's builder, then waits for the build jobs. */
	static void build() throws Exception {
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
	}

	/** Runs the display until the automatic build the last change started has ended. */
	static void waitForBuild(IProject project) throws Exception {
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		waitFor(() -> Job.getJobManager().find(ResourcesPlugin.FAMILY_AUTO_BUILD).length == 0
				&& !flashProject.isBuilding());
	}

	static ASEditor open(IFile file) throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ASEditor editor = (ASEditor) IDE.openEditor(page, file, ASEditor.EDITOR_ID, true);
		assertNotNull(editor);
		spin(500);
		return editor;
	}

	/** Closes the editors and stops answering dialogs. */
	static void closeAll() {
		answerer++;
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	/** Runs the display's event loop for the given time. */
	static void spin(long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/** Runs the display's event loop until the condition holds or 20 seconds have passed. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			spin(100);
		}
		return Boolean.TRUE.equals(condition.call());
	}

	private static int answerer;

	/**
	 * Answers, until closeAll, each dialog that opens and has a button with this label by pressing
	 * it, as a user would; the texts of its labels are added to seen.
	 */
	static void answerDialogs(String button, List<String> seen) {
		Display display = Display.getCurrent();
		int current = ++answerer;
		display.timerExec(200, new Runnable() {
			public void run() {
				if (current != answerer) {
					return;
				}
				for (Shell shell : display.getShells()) {
					Button found = shell.isVisible() && !isWorkbenchWindow(shell) ? button(shell, button) : null;
					if (found != null && found.isEnabled()) {
						seen.add(shell.getText() + ": " + labels(shell));
						found.notifyListeners(SWT.Selection, null);
					}
				}
				display.timerExec(200, this);
			}
		});
	}

	private static boolean isWorkbenchWindow(Shell shell) {
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			if (window.getShell() == shell) {
				return true;
			}
		}
		return false;
	}

	private static String labels(Control control) {
		if (control instanceof Label) {
			return ((Label) control).getText() + " ";
		}
		StringBuilder text = new StringBuilder();
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				text.append(labels(child));
			}
		}
		return text.toString();
	}

	private static Button button(Control control, String label) {
		if (control instanceof Button && label.equals(((Button) control).getText().replace("&", ""))) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = button(child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
