package com.mitator.fdt.debug.tests;

import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.misc.tests.Workbench.DialogWatcher;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.ApplicationLaunchShortcut;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.TextConsole;

/**
 * What the debugger and profiler tests share: an AS3 project on the stand-in SDK (target/flex-sdk,
 * registered through the program's SDK preference) whose SWFs start in the SDK's stand-in debug
 * player, launched with the program's application launch shortcut, and an event loop that answers
 * the dialogs the program opens (the free-mode notices among them) with their default button.
 */
public final class DebugFixture {

	/** The titles and texts of the dialogs answered so far. */
	public static final List<String> answered = new ArrayList<String>();

	private DebugFixture() {
	}

	/**
	 * A new AS3 project with source folder src whose launches start the standalone (debug) player
	 * of the stand-in SDK.
	 */
	public static IProject createProject(String name) throws Exception {
		FDTUIPlugin.getDefault().getCorePreferenceStore().setValue("P_FLASH_PLAYER",
				new File("target/flex-sdk/runtimes/player/linux/flashplayerdebugger").getAbsolutePath());
		IProject project = Workbench.createProject(name);
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		flashProject.setDefaultPlayer(IProjectType.Player.Standalone_Flash_Player);
		return project;
	}

	/** Launches the main file with the application launch shortcut in the mode given; the new launch. */
	public static ILaunch launch(IFile main, String mode) throws Exception {
		return launch(() -> new ApplicationLaunchShortcut().launch(new StructuredSelection(main), mode));
	}

	/**
	 * The first launch with processes that the action adds (the debug UI launches in a job, after building: waits
	 * up to three minutes for it).
	 */
	public static ILaunch launch(Workbench.Action action) throws Exception {
		Set<ILaunch> before = new HashSet<ILaunch>(Arrays.asList(DebugPlugin.getDefault().getLaunchManager()
				.getLaunches()));
		action.run();
		ILaunch[] launch = new ILaunch[1];
		assertTrue("no launch", waitFor(180, () -> {
			for (ILaunch l : DebugPlugin.getDefault().getLaunchManager().getLaunches()) {
				if (launch[0] == null && !before.contains(l) && l.getProcesses().length > 0) {
					launch[0] = l;
				}
			}
			return launch[0] != null;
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
		DialogWatcher watcher = DialogWatcher.start(DebugFixture::answerDialog);
		try {
			return Workbench.waitFor(seconds * 1000L, condition);
		} finally {
			watcher.stop();
		}
	}

	/**
	 * Presses the default button of an open dialog, as a user who reads and closes it, once
	 * holdDialogsUntil allows it.
	 */
	private static boolean answerDialog(Shell shell, String text) {
		Button button = shell.getDefaultButton();
		if (button == null) {
			return false;
		}
		long now = System.currentTimeMillis();
		dialogSeen = dialogSeen == 0 ? now : dialogSeen;
		try {
			if (holdDialogsUntil != null && !holdDialogsUntil.call() && now - dialogSeen < 20000) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		dialogSeen = 0;
		System.out.println("answering \"" + shell.getText() + "\" with " + button.getText());
		answered.add(text);
		button.notifyListeners(SWT.Selection, null);
		return true;
	}

	/** The titles and texts of the dialogs open now. */
	public static List<String> openDialogs() {
		List<String> dialogs = new ArrayList<String>();
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell.isVisible() && shell.getDefaultButton() != null) {
				dialogs.add(Workbench.text(shell));
			}
		}
		return dialogs;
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
