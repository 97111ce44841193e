package com.mitator.fdt.launch.tests;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkFactory;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.preferences.sdk.SdkScanner;
import com.mitator.fdt.ui.launch.LaunchConfigInit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleListener;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.TextConsole;

/**
 * Sets up what the launch tests share: the stand-in SDK (target/flex-sdk of the build folder) registered through
 * the program's SDK preference, a project with the program's nature and a source folder, and waiting for launches.
 */
final class LaunchFixture {

	static final String SDK_NAME = "Stand-in Flex SDK";

	private static final List<IProject> projects = new ArrayList<IProject>();

	/** The consoles whose streams are closed and whose output is all in the document and matched (linked). */
	private static final Set<IConsole> complete = ConcurrentHashMap.newKeySet();

	static {
		// listens before the tests' consoles exist, so each is watched before it connects to its process
		ConsolePlugin.getDefault().getConsoleManager().addConsoleListener(new IConsoleListener() {
			public void consolesAdded(IConsole[] consoles) {
				for (IConsole console : consoles) {
					console.addPropertyChangeListener(event -> {
						if (IConsoleConstants.P_CONSOLE_OUTPUT_COMPLETE.equals(event.getProperty())) {
							complete.add(console);
						}
					});
				}
			}

			public void consolesRemoved(IConsole[] consoles) {
				complete.removeAll(Arrays.asList(consoles));
			}
		});
	}

	private LaunchFixture() {
	}

	/** The stand-in SDK with its SWCs, registered once as the SDK preference page registers an added SDK. */
	static ISdk sdk() throws Exception {
		SdkPreference preference = FDTCorePlugin.getDefault().getSdkPreferenceWorkingCopy();
		ISdk sdk = preference.getSdk(SDK_NAME);
		if (sdk == null) {
			File folder = new File("target/flex-sdk").getAbsoluteFile();
			if (!SdkScanner.isValidSdkPath(folder)) {
				throw new IllegalStateException("no stand-in SDK in " + folder);
			}
			sdk = preference.createSdk(SDK_NAME, new SdkScanner().getSdkVersionStringForPath(folder), folder);
			sdk.getSwcs().addAll(SdkFactory.createAllSwcsForPath(folder, new NullProgressMonitor()));
			preference.getSdks().add(sdk);
			preference.save();
			FDTCorePlugin.getDefault().setSdkPreferenceDirty();
		}
		return sdk;
	}

	/**
	 * A project of the named type with the program's nature and the stand-in SDK, made as the project wizard makes
	 * it: src/ on its classpath, output folder bin/.
	 */
	static IFlashProject project(String name, String typeName) throws Exception {
		ISdk sdk = sdk();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		projects.add(project);
		project.create(null);
		project.open(null);
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		IProjectType type = FDTCorePlugin.getDefault().getProjectTypeManager().getType(typeName);
		flashProject.configure(sdk.getName(), SdkPreference.getPlayerVersions(sdk)[0], type);
		flashProject.addNature(new NullProgressMonitor());
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		flashProject.getServiceFactory().getClasspath().addResource(src);
		project.getFolder("bin").create(true, true, null);
		flashProject.getDefaultOutputFolder().setFolder("bin");
		return flashProject;
	}

	/** Ends and removes the launches, and deletes the launch configurations and the projects the tests made. */
	static void cleanUp() throws Exception {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		for (ILaunch launch : manager.getLaunches()) {
			if (launch.canTerminate()) {
				launch.terminate();
			}
			manager.removeLaunch(launch);
		}
		for (ILaunchConfiguration configuration : manager.getLaunchConfigurations()) {
			configuration.delete();
		}
		for (IProject project : projects) {
			project.delete(true, true, null);
		}
		projects.clear();
	}

	static IFile file(IProject project, String path, String text) throws Exception {
		IFile file = project.getFile(path);
		file.create(new ByteArrayInputStream(text.getBytes("UTF-8")), true, null);
		return file;
	}

	/**
	 * An application launch configuration for the main class, made as the application shortcut makes it; the SWF
	 * starts with the named player, or not at all for null.
	 */
	static ILaunchConfiguration applicationConfiguration(IFile main, String player) throws Exception {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType("com.mitator.fdt.ui.MxmlcGroup")
				.newInstance(null, manager.generateLaunchConfigurationName(main.getName()));
		IFlashProject flashProject = (IFlashProject) main.getProject().getAdapter(IFlashProject.class);
		String output = flashProject.getDefaultOutputFolder().generateOutputPath(
				main.getName().substring(0, main.getName().indexOf('.')) + ".swf");
		LaunchConfigInit.initMainTabOptions(wc, main, output);
		LaunchConfigInit.initCompilerTabOptions(wc);
		LaunchConfigInit.initLauncherChainTabOptions(wc);
		LaunchConfigInit.initSwfStartTab(wc, player == null ? "" : player, output);
		wc.setAttribute("START_SWF_ENABLED", player != null);
		return wc.doSave();
	}

	/** Launches the configuration as the launch dialog does and waits for its processes to end. */
	static ILaunch launch(final ILaunchConfiguration configuration, final String mode) {
		List<ILaunch> launches = launchesAfter(new Runnable() {
			public void run() {
				DebugUITools.launch(configuration, mode);
			}
		});
		if (launches.isEmpty()) {
			throw new AssertionError("no launch of " + configuration.getName());
		}
		waitFor(launches.get(0));
		return launches.get(0);
	}

	/** The process of the launch whose label starts so. */
	static IProcess process(ILaunch launch, String label) {
		for (IProcess process : launch.getProcesses()) {
			if (process.getLabel().startsWith(label)) {
				return process;
			}
		}
		throw new AssertionError("no process " + label + " in " + Arrays.asList(launch.getProcesses()));
	}

	/**
	 * The launches the action adds that have processes (the debug UI launches in a job, after a pending launch
	 * while it builds: waits up to 60 s for the first).
	 */
	static List<ILaunch> launchesAfter(Runnable action) {
		List<ILaunch> before = Arrays.asList(DebugPlugin.getDefault().getLaunchManager().getLaunches());
		action.run();
		List<ILaunch> after = new ArrayList<ILaunch>();
		long end = System.currentTimeMillis() + 180000;
		while (after.isEmpty() && System.currentTimeMillis() < end) {
			spin(100);
			for (ILaunch launch : DebugPlugin.getDefault().getLaunchManager().getLaunches()) {
				if (!before.contains(launch) && launch.getProcesses().length > 0) {
					after.add(launch);
				}
			}
		}
		return after;
	}

	/** Spins the display until the launch's processes have all ended (at most three minutes). */
	static void waitFor(ILaunch launch) {
		long end = System.currentTimeMillis() + 180000;
		while (System.currentTimeMillis() < end) {
			IProcess[] processes = launch.getProcesses();
			boolean done = processes.length > 0;
			for (IProcess process : processes) {
				done &= process.isTerminated();
			}
			if (done) {
				break;
			}
			spin(50);
		}
	}

	/** Spins the display until the condition holds (at most a minute); whether it holds. */
	static boolean waitUntil(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
			spin(50);
		}
		return condition.getAsBoolean();
	}

	/** The titles and messages of the dialogs answered while spinning. */
	static final List<String> dialogs = new ArrayList<String>();

	/**
	 * Runs the event loop for the time given; a dialog that opens meanwhile is answered with its default button
	 * (from a timer, which also runs in a modal dialog's own event loop).
	 */
	static void spin(long millis) {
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
			long end = System.currentTimeMillis() + millis;
			while (System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		} finally {
			done[0] = true;
		}
	}

	private static void answerDialog(Display display) {
		Set<Shell> windows = new HashSet<Shell>();
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			windows.add(window.getShell());
		}
		for (Shell shell : display.getShells()) {
			if (shell.isVisible() && !windows.contains(shell) && shell.getDefaultButton() != null) {
				String message = labels(shell);
				dialogs.add(shell.getText() + ": " + message);
				System.out.println("launch tests: answering \"" + shell.getText() + ": " + message + "\" with "
						+ shell.getDefaultButton().getText());
				shell.getDefaultButton().notifyListeners(SWT.Selection, null);
			}
		}
	}

	private static String labels(Composite composite) {
		StringBuilder text = new StringBuilder();
		for (Control child : composite.getChildren()) {
			if (child instanceof Label) {
				text.append(((Label) child).getText());
			} else if (child instanceof Composite) {
				text.append(labels((Composite) child));
			}
		}
		return text.toString();
	}

	/**
	 * The console the debug UI opened for the ended process, once all its output is in the document and its links
	 * are made (the console fills and links in jobs after the process ended; waits up to a minute).
	 */
	private static TextConsole console(IProcess process) {
		TextConsole console = null;
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			console = (TextConsole) DebugUITools.getConsole(process);
			if (console != null && complete.contains(console)) {
				return console;
			}
			spin(50);
		}
		throw new AssertionError("the console of " + process.getLabel() + " did not complete: "
				+ (console == null ? "no console" : console.getDocument().get()));
	}

	/** The text of the console the debug UI opened for the process. */
	static String consoleText(IProcess process) {
		return console(process).getDocument().get();
	}

	/** The console text a link covers. */
	static String consoleLine(IProcess process, IHyperlink link) throws Exception {
		TextConsole console = console(process);
		IRegion region = console.getRegion(link);
		return console.getDocument().get(region.getOffset(), region.getLength());
	}

	static IHyperlink[] consoleLinks(IProcess process) throws Exception {
		return console(process).getHyperlinks();
	}
}
