/*
 * Drives the workbench end to end. It creates a project with one ActionScript class and turns on
 * Apparat on the project's property page, with the reducer as the chosen tool. It then builds a
 * launch configuration of the mxmlc group type and runs it in run mode. The test collects the
 * processes of every launch that was not present before the run, waits until all of them have
 * terminated, and reads the console of the first one for the reducer's processing and compression
 * lines. The dialog is applied and closed before the configuration is created, so the setting is
 * stored before the compile starts.
 */
package com.mitator.fdt.apparat.tests;

import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.apparat.ApparatSettingsContainer;
import com.mitator.fdt.ui.launch.LaunchConfigInit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/**
 * Apparat turned on for a project on its Apparat property page, with the reducer as its tool: compiling the
 * project's application with its launch configuration post-processes the SWF with apparat's reducer (apparat and
 * Scala loaded from the apparat plug-in's libraries).
 */
public class ApparatPostProcessingPlatformTest {

	@Test
	public void compiledSwfIsPostProcessedByTheChosenTool() throws Exception {
		IProject project = Workbench.createProject("apparat");
		IFile main = Workbench.write(project, "src/Main.as",
				"package {\n\timport flash.display.Sprite;\n\tpublic class Main extends Sprite {\n\t}\n}\n");

		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), project,
				"com.mitator.fdt.ui.apparat.ApparatPropertyPage", null, null);
		// With blocking turned off, open returns at once, so the test can work the dialog's
		// widgets and press its button on the same thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Button enable = Workbench.find(dialog.getShell(), Button.class, "Enable Apparat for this project");
		enable.setSelection(true);
		// In SWT, setSelection alone sends no event, so the Selection event is fired by hand for
		// the page to react as it would to a click.
		enable.notifyListeners(SWT.Selection, null);
		Workbench.find(dialog.getShell(), ApparatSettingsContainer.class, null).setFeatureSettings(new String[] { "reducer" });
		Workbench.press(dialog.getShell(), "Apply and Close");

		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType("com.mitator.fdt.ui.MxmlcGroup")
				.newInstance(null, "Main");
		// The same output path goes to the main tab and to the SWF start tab below.
		String output = ((IFlashProject) project.getAdapter(IFlashProject.class)).getDefaultOutputFolder()
				.generateOutputPath("Main.swf");
		LaunchConfigInit.initMainTabOptions(wc, main, output);
		LaunchConfigInit.initCompilerTabOptions(wc);
		LaunchConfigInit.initLauncherChainTabOptions(wc);
		LaunchConfigInit.initSwfStartTab(wc, "", output);
		// Set after initSwfStartTab, so this false replaces whatever value that call stored.
		wc.setAttribute("START_SWF_ENABLED", false);
		// The snapshot lets the check below count only launches started by this run.
		List<ILaunch> before = Arrays.asList(manager.getLaunches());
		DebugUITools.launch(wc.doSave(), "run");
		List<IProcess> processes = new ArrayList<IProcess>();
		// Each call rebuilds the list from scratch, so repeated calls do not add the same process
		// twice. An empty list keeps the result false, so a launch that has no process yet does
		// not pass.
		assertTrue("compiled", Workbench.waitFor(60000, () -> {
			processes.clear();
			for (ILaunch launch : manager.getLaunches()) {
				if (!before.contains(launch)) {
					processes.addAll(Arrays.asList(launch.getProcesses()));
				}
			}
			return !processes.isEmpty() && processes.stream().allMatch(IProcess::isTerminated);
		}));
		// Waits 500 after termination, then reads the console document once.
		Workbench.spin(500);
		String console = ((TextConsole) DebugUITools.getConsole(processes.get(0))).getDocument().get();
		assertTrue(console, console.contains("[APPARAT] Processing reducer"));
		assertTrue(console, console.contains("[APPARAT] Compression ratio"));
	}
}
