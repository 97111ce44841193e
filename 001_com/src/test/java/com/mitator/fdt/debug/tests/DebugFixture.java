package com.mitator.fdt.debug.tests;

import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkFactory;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.preferences.sdk.SdkScanner;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.ApplicationLaunchShortcut;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.StructuredSelection;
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
import org.eclipse.ui.console.TextConsole;

/**
 * What the debugger and profiler tests share: an AS3 project on the stand-in SDK (target/flex-sdk,
 * registered through the program's SDK preference) whose SWFs start in the SDK's stand-in debug
 * player, launched with the program's application launch shortcut, and an event loop that answers
 * the dialogs the program opens (the free-mode notices among them) with their default button.
 */
public final class DebugFixture {

	static final String SDK_NAME = "Stand-in Flex SDK (debug)";

	/** The titles and texts of the dialogs answered so far. */
	public static final List<String> answered = new ArrayList<String>();

	private DebugFixture() {
	}

	/**
	 * A new AS3 project with source folder src whose launches start the standalone (debug) player
	 * of the stand-in SDK.
	 */
	public static IProject createProject(String name) throws Exception {
		File sdkPath = new File("target/flex-sdk").getAbsoluteFile();
		assertTrue("no stand-in SDK in " + sdkPath, SdkScanner.isValidSdkPath(sdkPath));
		SdkPreference preference = FDTCorePlugin.getDefault().getSdkPreferenceWorkingCopy();
		if (preference.getSdk(SDK_NAME) == null) {
			ISdk sdk = preference.createSdk(SDK_NAME, new SdkScanner().getSdkVersionStringForPath(sdkPath), sdkPath);
			sdk.getSwcs().addAll(SdkFactory.createAllSwcsForPath(sdkPath, new NullProgressMonitor()));
			preference.getSdks().add(sdk);
			preference.save();
			FDTCorePlugin.getDefault().setSdkPreferenceDirty();
		}
		FDTUIPlugin.getDefault().getCorePreferenceStore().setValue("P_FLASH_PLAYER",
				new File(sdkPath, "runtimes/player/linux/flashplayerdebugger").getPath());
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		for (IProjectType type : FDTCorePlugin.getDefault().getProjectTypeManager().getTypes()) {
			if ("AS3 Web".equals(type.getName())) {
				flashProject.configure(SDK_NAME, "11.1", type);
			}
		}
		flashProject.addNature(new NullProgressMonitor());
		flashProject.setDefaultPlayer(IProjectType.Player.Standalone_Flash_Player);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		classpath.addResource(src);
		classpath.addSdkBasedSwc(new Path("frameworks/libs/player/{playerVersion}/playerglobal.swc"));
		classpath.writeToFile();
		return project;
	}

	public static IFile createFile(IProject project, String path, String contents) throws Exception {
		IFile file = project.getFile(path);
		file.create(new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/** A full build with the program's builder. */
	public static void build() throws Exception {
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
	}

	/** Launches the main file with the application launch shortcut in the mode given; the new launch. */
	public static ILaunch launch(IFile main, String mode) throws Exception {
		final Set<ILaunch> before = new HashSet<ILaunch>(Arrays.asList(DebugPlugin.getDefault().getLaunchManager()
				.getLaunches()));
		new ApplicationLaunchShortcut().launch(new StructuredSelection(main), mode);
		final ILaunch[] launch = new ILaunch[1];
		assertTrue("no launch", waitFor(60, new Callable<Boolean>() {
			public Boolean call() {
				for (ILaunch l : DebugPlugin.getDefault().getLaunchManager().getLaunches()) {
					if (!before.contains(l) && l.getProcesses().length > 0) {
						launch[0] = l;
					}
				}
				return launch[0] != null;
			}
		}));
		return launch[0];
	}

	/**
	 * While it returns false, open dialogs stay open (at most 20 seconds each): a test looks at
	 * the state a dialog was opened in before the dialog is answered.
	 */
	public static Callable<Boolean> holdDialogsUntil;

	private static long dialogSeen;

	/**
	 * Runs the event loop until the condition holds or the seconds have passed; whether it holds.
	 * Dialogs are answered from a timer, which also runs in the event loops of modal dialogs.
	 */
	public static boolean waitFor(int seconds, Callable<Boolean> condition) throws Exception {
		final Display display = Display.getCurrent();
		final boolean[] done = new boolean[1];
		display.timerExec(200, new Runnable() {
			public void run() {
				if (!done[0]) {
					answerDialog(display);
					display.timerExec(200, this);
				}
			}
		});
		try {
			long end = System.currentTimeMillis() + seconds * 1000L;
			while (System.currentTimeMillis() < end) {
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
				if (!display.readAndDispatch()) {
					display.timerExec(50, () -> { });
					display.sleep();
				}
			}
			return Boolean.TRUE.equals(condition.call());
		} finally {
			done[0] = true;
		}
	}

	/**
	 * Presses the default button of an open dialog, as a user who reads and closes it, once
	 * holdDialogsUntil allows it.
	 */
	static void answerDialog(Display display) {
		Set<Shell> windows = new HashSet<Shell>();
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			windows.add(window.getShell());
		}
		for (Shell shell : display.getShells()) {
			Button button = shell.getDefaultButton();
			if (shell.isVisible() && !windows.contains(shell) && button != null) {
				long now = System.currentTimeMillis();
				dialogSeen = dialogSeen == 0 ? now : dialogSeen;
				try {
					if (holdDialogsUntil != null && !holdDialogsUntil.call() && now - dialogSeen < 20000) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
				dialogSeen = 0;
				System.out.println("answering \"" + shell.getText() + "\" with " + button.getText());
				answered.add(shell.getText() + ": " + text(shell));
				button.notifyListeners(SWT.Selection, null);
				return;
			}
		}
	}

	/** The titles and texts of the dialogs open now. */
	public static List<String> openDialogs() {
		List<String> dialogs = new ArrayList<String>();
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell.isVisible() && shell.getDefaultButton() != null) {
				dialogs.add(shell.getText() + ": " + text(shell));
			}
		}
		return dialogs;
	}

	private static String text(Control control) {
		String text = "";
		if (control instanceof Label) {
			text = ((Label) control).getText();
		} else if (control instanceof Link) {
			text = ((Link) control).getText();
		} else if (control instanceof Text) {
			text = ((Text) control).getText();
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				text += text(child) + " ";
			}
		}
		return text;
	}

	/** The process of the launch's debug session. */
	public static IProcess debugProcess(ILaunch launch) {
		for (IProcess p : launch.getProcesses()) {
			if ("fdt.debuggingProcess".equals(p.getAttribute(IProcess.ATTR_PROCESS_TYPE))) {
				return p;
			}
		}
		throw new AssertionError("no debug process");
	}

	/** The text of the console the debug UI shows for the process. */
	public static String consoleText(IProcess process) {
		TextConsole console = (TextConsole) DebugUITools.getConsole(process);
		return console == null ? "" : console.getDocument().get();
	}
}
