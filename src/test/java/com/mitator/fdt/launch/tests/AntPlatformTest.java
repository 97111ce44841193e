/*
 * Exercises the Ant support in free mode. One test copies a launch configuration as an Ant file
 * and reads the clipboard; the other writes a build file that uses the fdt.* tasks and runs it
 * through runAnt on a job. Projects, launches and configurations are removed once after all tests.
 */
package com.mitator.fdt.launch.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.debug.tests.DebugFixture;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.launch.tab.CopyLaunchConfigurationToClipBoard;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * The program's Ant support: a launch configuration copied as an Ant build file, and the fdt.* Ant tasks run by
 * an Ant build in the workbench (in free mode the export and the gated tasks answer with the free-mode notice).
 */
public class AntPlatformTest {

	/**
	 * A minimal main class that compiles with no errors.
	 */
	private static final String MAIN = "package {\n\tpublic class Main {\n\t}\n}\n";

	@AfterClass
	public static void cleanUp() throws Exception {
		LaunchFixture.cleanUp();
	}

	@Test
	public void copyAsAntFileAnswersInFreeMode() throws Exception {
		IProject project = LaunchFixture.project("launchCopy", "AS3 Web");
		IFile main = Workbench.write(project, "src/Main.as", MAIN);
		ILaunchConfiguration configuration = LaunchFixture.applicationConfiguration(main, null);
		// Cleared first, so the single answer counted below comes from this copy.
		DebugFixture.answered.clear();
		new CopyLaunchConfigurationToClipBoard().copy(configuration, "run");
		// Waits up to 60 seconds for the free-mode notice to be answered.
		DebugFixture.waitFor(60, () -> !DebugFixture.answered.isEmpty());
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		String xml = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();
		assertTrue(xml, xml.contains("<project name=\"" + configuration.getName() + "\""));
		// A project element but no target: in free mode the copied build file has no targets.
		assertFalse(xml, xml.contains("<target"));
		assertEquals(1, DebugFixture.answered.size());
		// (?s) lets .* span line breaks, and \s+ accepts any whitespace between the title and the
		// notice.
		assertTrue(DebugFixture.answered.get(0), DebugFixture.answered.get(0).matches("(?s)FDT\\s+This feature is only available.*"));
	}

	@Test
	public void fdtTasks() throws Exception {
		IProject project = LaunchFixture.project("launchAnt", "AS3 Web");
		Workbench.write(project, "src/Main.as", MAIN);
		// The launch task compiles bin/Main.swf first; the project-properties task after it fails
		// with the free-mode notice.
		IFile build = Workbench.write(project, "build.xml", "<project default=\"build\">\n"
				+ "<target name=\"build\">\n"
				+ "<fdt.launch.application projectname=\"launchAnt\" mainclass=\"src/Main.as\" target=\"bin/Main.swf\"/>\n"
				+ "<fdt.loadProjectProperties projectname=\"launchAnt\"/>\n"
				+ "</target>\n</project>\n");
		String error = runAnt(build);
		assertTrue(project.getLocation().append("bin/Main.swf").toFile().isFile());
		// endsWith is used because the error message may carry text before the notice.
		assertTrue(error, error.endsWith("fdt.loadProperties task is only available in FDT Max."));
	}

	/** Runs the build file's default target in the workbench's Ant runtime; the build's error, or null. */
	private static String runAnt(IFile build) throws Exception {
		final AntRunner runner = new AntRunner();
		runner.setBuildFileLocation(build.getLocation().toOSString());
		// A one-element array lets the job's lambda hand back the error message.
		final String[] error = new String[1];
		Job job = Job.create("Ant " + build.getName(), monitor -> {
			try {
				runner.run(monitor);
			} catch (CoreException e) {
				// Only a CoreException is recorded; its message becomes the return value.
				error[0] = e.getMessage();
			}
		});
		job.schedule();
		// A job's result stays null until it has finished, so this waits up to 60 seconds for the
		// build to end.
		DebugFixture.waitFor(60, () -> job.getResult() != null);
		return error[0];
	}
}
