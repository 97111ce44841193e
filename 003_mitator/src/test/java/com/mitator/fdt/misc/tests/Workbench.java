package com.mitator.fdt.misc.tests;

import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkFactory;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.preferences.sdk.SdkScanner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Shared steps of the platform tests of issues 12 and 14: a Flash project as the program sets one up (the
 * stand-in SDK of the build folder registered through the SDK preference, a project configured with a project
 * type, the Flash nature and the source folder src), the event loop, and a watcher that answers the dialogs a
 * job opens.
 */
public final class Workbench {

	public static final String SDK_NAME = "Flex 4.6.0";

	private Workbench() {
	}

	/** Adds the stand-in SDK (target/flex-sdk) as the SDK preference page adds a folder, and selects it. */
	public static ISdk registerSdk() throws Exception {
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

	public static IProjectType projectType(String name) {
		for (IProjectType type : FDTCorePlugin.getDefault().getProjectTypeManager().getTypes()) {
			if (name.equals(type.getName())) {
				return type;
			}
		}
		throw new AssertionError("no project type " + name);
	}

	/** A new "AS3 Web" project with the source folder src and the player library of the SDK. */
	public static IProject createProject(String name) throws Exception {
		registerSdk();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		flashProject.configure(SDK_NAME, "11.1", projectType("AS3 Web"));
		flashProject.addNature(new NullProgressMonitor());
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		classpath.addResource(src);
		classpath.addSdkBasedSwc(new Path("frameworks/libs/player/{playerVersion}/playerglobal.swc"));
		classpath.writeToFile();
		return project;
	}

	public static IFile write(IProject project, String path, String contents) throws Exception {
		return write(project, path, contents.getBytes(StandardCharsets.UTF_8));
	}

	public static IFile write(IProject project, String path, byte[] contents) throws Exception {
		IFile file = project.getFile(path);
		createFolders(file.getParent());
		if (file.exists()) {
			file.setContents(new ByteArrayInputStream(contents), true, false, null);
		} else {
			file.create(new ByteArrayInputStream(contents), true, null);
		}
		return file;
	}

	private static void createFolders(IContainer container) throws Exception {
		if (!container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	public static String read(IFile file) throws Exception {
		return new String(file.getContents().readAllBytes(), file.getCharset());
	}

	/** A full build of the workspace, then waits for the build jobs. */
	public static void build() throws Exception {
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
	}

	/** Runs the event loop for the given time. */
	public static void spin(long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/** Runs the event loop until the condition holds or the time is up; the condition's last answer. */
	public static boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			spin(100);
		}
		return Boolean.TRUE.equals(condition.call());
	}

	/** The texts of the labels, text fields and links of a window, one per line. */
	public static String text(Control control) {
		StringBuilder sb = new StringBuilder();
		if (control instanceof Shell) {
			sb.append(((Shell) control).getText()).append('\n');
		}
		appendText(control, sb);
		return sb.toString();
	}

	private static void appendText(Control control, StringBuilder sb) {
		if (control instanceof Label) {
			sb.append(((Label) control).getText()).append('\n');
		} else if (control instanceof Text) {
			sb.append(((Text) control).getText()).append('\n');
		} else if (control instanceof Link) {
			sb.append(((Link) control).getText()).append('\n');
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				appendText(child, sb);
			}
		}
	}

	/** The first control of the given type and (for buttons) label below a control, or null. */
	public static <T extends Control> T find(Control control, Class<T> type, String buttonLabel) {
		if (type.isInstance(control)
				&& (buttonLabel == null || buttonLabel.equals(((Button) control).getText().replace("&", "")))) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, buttonLabel);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** All controls of a type below a control, in tree order. */
	public static <T extends Control> List<T> findAll(Control control, Class<T> type) {
		List<T> all = new ArrayList<T>();
		collect(control, type, all);
		return all;
	}

	private static <T extends Control> void collect(Control control, Class<T> type, List<T> all) {
		if (type.isInstance(control)) {
			all.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, type, all);
			}
		}
	}

	/** Presses the button with this label in the shell, as a user's click does. */
	public static void press(Shell shell, String label) {
		Button button = find(shell, Button.class, label);
		if (button == null) {
			throw new AssertionError("no button " + label + " in " + text(shell));
		}
		button.notifyListeners(SWT.Selection, null);
	}

	/** Answers one dialog (its shell and its texts); false leaves it to the next look. */
	public interface Answer {
		boolean answer(Shell shell, String text) throws Exception;
	}

	/**
	 * Watches the windows other than the workbench windows while a job runs on the UI thread: every 100 ms the
	 * answer is asked about the open dialogs that no answer is busy with (an answer may open another dialog,
	 * whose loop runs the next look) until it answers one. Each dialog's texts are kept, in the order the dialogs
	 * were seen.
	 */
	public static final class DialogWatcher implements Runnable {

		public final List<String> seen = new ArrayList<String>();
		private final Set<Shell> seenShells = new HashSet<Shell>();
		private final Set<Shell> busy = new HashSet<Shell>();
		private final Answer answer;
		private final Display display = Display.getCurrent();
		private boolean stopped;
		private Throwable failure;

		private DialogWatcher(Answer answer) {
			this.answer = answer;
		}

		public static DialogWatcher start(Answer answer) {
			DialogWatcher watcher = new DialogWatcher(answer);
			watcher.display.timerExec(100, watcher);
			return watcher;
		}

		@Override
		public void run() {
			if (stopped) {
				return;
			}
			display.timerExec(100, this);
			Set<Shell> windows = new HashSet<Shell>();
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				windows.add(window.getShell());
			}
			for (Shell shell : display.getShells()) {
				if (shell.isDisposed() || !shell.isVisible() || windows.contains(shell) || busy.contains(shell)) {
					continue;
				}
				String text = text(shell);
				if (seenShells.add(shell)) {
					seen.add(text);
				}
				busy.add(shell);
				try {
					if (answer.answer(shell, text)) {
						return;
					}
				} catch (Throwable t) {
					if (failure == null) {
						failure = t;
					}
					shell.close();
					return;
				} finally {
					busy.remove(shell);
				}
			}
		}

		/** Stops watching; rethrows what an answer threw. */
		public void stop() throws Exception {
			stopped = true;
			if (failure instanceof Exception) {
				throw (Exception) failure;
			}
			if (failure != null) {
				throw (Error) failure;
			}
		}

		public String all() {
			return String.join("\n----\n", seen);
		}
	}
}
