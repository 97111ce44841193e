package com.mitator.fdt.launch.tests;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.debug.tests.DebugFixture;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.launch.LaunchConfigInit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleListener;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.TextConsole;

/**
 * What the launch tests add to the shared fixtures: projects with an output folder (deleted by cleanUp with the
 * launches and configurations), application launch configurations, launches waited for to their end, and the
 * consoles of their processes once complete.
 */
final class LaunchFixture {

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

	/** A project of the named type on the stand-in SDK, made as the project wizard makes it: output folder bin/. */
	static IProject project(String name, String typeName) throws Exception {
		IProject project = Workbench.createProject(name, typeName);
		projects.add(project);
		project.getFolder("bin").create(true, true, null);
		((IFlashProject) project.getAdapter(IFlashProject.class)).getDefaultOutputFolder().setFolder("bin");
		return project;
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
	static ILaunch launch(ILaunchConfiguration configuration, String mode) throws Exception {
		return launch(() -> DebugUITools.launch(configuration, mode));
	}

	/** The launch the action adds, once its processes have all ended (at most three minutes). */
	static ILaunch launch(Workbench.Action action) throws Exception {
		ILaunch launch = DebugFixture.launch(action);
		DebugFixture.waitFor(180, () -> Arrays.stream(launch.getProcesses()).allMatch(IProcess::isTerminated));
		return launch;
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
	 * The console the debug UI opened for the ended process, once all its output is in the document and its links
	 * are made (the console fills and links in jobs after the process ended; waits up to a minute).
	 */
	private static TextConsole console(IProcess process) throws Exception {
		if (!DebugFixture.waitFor(60, () -> DebugUITools.getConsole(process) != null
				&& complete.contains(DebugUITools.getConsole(process)))) {
			TextConsole console = (TextConsole) DebugUITools.getConsole(process);
			throw new AssertionError("the console of " + process.getLabel() + " did not complete: "
					+ (console == null ? "no console" : console.getDocument().get()));
		}
		return (TextConsole) DebugUITools.getConsole(process);
	}

	/** The text of the console the debug UI opened for the process. */
	static String consoleText(IProcess process) throws Exception {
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
