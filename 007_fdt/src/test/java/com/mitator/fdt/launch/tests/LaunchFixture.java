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
import java.util.List;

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
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.TextConsole;

/**
 * Sets up what the launch tests share: the stand-in SDK (target/flex-sdk of the build folder) registered through
 * the program's SDK preference, a project with the program's nature and a source folder, and waiting for launches.
 */
final class LaunchFixture {

	static final String SDK_NAME = "Stand-in Flex SDK";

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
		Display display = Display.getCurrent();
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
		spin(500);
	}

	/** The titles and messages of the dialogs answered while spinning. */
	static final List<String> dialogs = new ArrayList<String>();

	/** Runs the event loop for the time given; a dialog that opens meanwhile is answered with its default button. */
	static void spin(long millis) {
		long end = System.currentTimeMillis() + millis;
		Display display = Display.getCurrent();
		while (System.currentTimeMillis() < end) {
			answerDialog(display);
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static void answerDialog(Display display) {
		for (Shell shell : display.getShells()) {
			if (shell.isVisible() && shell.getData() instanceof Dialog && shell.getDefaultButton() != null) {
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

	/** The text of the console the debug UI opened for the process. */
	static String consoleText(IProcess process) {
		TextConsole console = (TextConsole) DebugUITools.getConsole(process);
		return console == null ? "" : console.getDocument().get();
	}

	/** The console text a link covers. */
	static String consoleLine(IProcess process, IHyperlink link) throws Exception {
		TextConsole console = (TextConsole) DebugUITools.getConsole(process);
		IRegion region = console.getRegion(link);
		return console.getDocument().get(region.getOffset(), region.getLength());
	}

	static IHyperlink[] consoleLinks(IProcess process) throws Exception {
		TextConsole console = (TextConsole) DebugUITools.getConsole(process);
		return console.getHyperlinks();
	}
}
