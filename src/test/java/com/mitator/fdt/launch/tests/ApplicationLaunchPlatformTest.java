package com.mitator.fdt.launch.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.debug.tests.DebugFixture;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.launch.ApplicationLaunchShortcut;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.console.IHyperlink;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * An application launch configuration compiles its main class with the SDK's mxmlc and shows the compiler's output
 * in the console; a source error is a console line that links to the file.
 */
public class ApplicationLaunchPlatformTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		LaunchFixture.cleanUp();
	}

	@Test
	public void compilesMainClassAndLinksErrors() throws Exception {
		IProject project = LaunchFixture.project("launchApp", "AS3 Web");
		IFile main = Workbench.write(project, "src/Main.as",
				"package {\n\timport flash.display.Sprite;\n\tpublic class Main extends Sprite {\n\t}\n}\n");
		ILaunchConfiguration configuration = LaunchFixture.applicationConfiguration(main, null);

		IProcess process = LaunchFixture.process(LaunchFixture.launch(configuration, "run"), "FDT SWF Compile Process");
		String text = LaunchFixture.consoleText(process);
		assertTrue(text, text.contains("Starting Full Build of " + configuration.getName()));
		assertTrue(text, text.contains(main.getLocation().toOSString()));
		assertTrue(text, text.contains("bytes written to file " + project.getLocation().append("bin/Main.swf")));
		assertTrue(project.getLocation().append("bin/Main.swf").toFile().isFile());

		Workbench.write(project, "src/Main.as", "package {\n\tpublic class Main {\n\t\tfunction f() {\n}\n");
		process = LaunchFixture.process(LaunchFixture.launch(configuration, "run"), "FDT SWF Compile Process");
		IHyperlink[] links = LaunchFixture.consoleLinks(process);
		assertEquals(LaunchFixture.consoleText(process), 1, links.length);
		assertTrue(LaunchFixture.consoleLine(process, links[0]).startsWith("ERROR " + main.getLocation().toOSString()));
	}

	/** Run As on a file launches a configuration for that file, not the project's one that names no main class. */
	@Test
	public void runAsLaunchesTheFilesOwnConfigurationNotOneWithoutMainClass() throws Exception {
		IProject project = LaunchFixture.project("launchAppRunAs", "AS3 Web");
		IFile main = Workbench.write(project, "src/Main.as", "package {\n\tpublic class Main {\n\t}\n}\n");
		ILaunchConfigurationWorkingCopy empty = LaunchFixture.applicationConfiguration(main, null).getWorkingCopy();
		empty.setAttribute("MAIN_CLASS", "");
		empty.doSave();

		ILaunch launch = LaunchFixture.launch(() -> new ApplicationLaunchShortcut().launch(new StructuredSelection(main), "run"));
		// The configuration the shortcut made starts its SWF in the external viewer, whose one window serves every
		// later start: it is ended, so the tests after this one start their own viewer.
		ProcessHandle[] viewer = new ProcessHandle[1];
		DebugFixture.waitFor(10, () -> (viewer[0] = ProcessHandle.current().children().filter(p -> p.info()
				.commandLine().orElse("").contains("com.mitator.swfViewer.SWFViewer")).findFirst().orElse(null)) != null);
		if (viewer[0] != null) {
			viewer[0].destroy();
		}
		assertEquals("src/Main.as", launch.getLaunchConfiguration().getAttribute("MAIN_CLASS", ""));
	}
}
