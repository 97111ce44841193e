/*
 * Runs real launches and a launch tab through the Eclipse debug framework to check launcher-chain
 * behaviour. Each test makes a project with LaunchFixture and writes ActionScript sources from the
 * CLASS template and Ant buildfiles from the ANT template. It then sets attributes on a launch
 * configuration working copy and checks one of three things: the console text of the named compile
 * process and the files left on disk, the error message of a tab edited through TabDialog, or the
 * result of LaunchCoreUtil.checkForLoops. LaunchFixture.cleanUp runs once after all tests.
 */
package com.mitator.fdt.launch.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.launch.LaunchCoreUtil;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.debug.tests.DebugFixture;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.launch.tab.MXMLCLaunchConfigurationTabGroup;

import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * A launcher chain runs the configurations it lists around its own compile; in free mode it answers each other
 * configuration with its free-mode message and compiles only its own main class, between its pre and post Ant files
 * (run by Eclipse's Ant launch type).
 */
public class LauncherChainPlatformTest {

	/**
	 * Source of an empty public class in the top-level package; the single %s is the class name,
	 * given the same name as the file it is written to, for example Other for src/Other.as.
	 */
	private static final String CLASS = "package {\n\tpublic class %s {\n\t}\n}\n";

	/**
	 * Ant buildfile whose default target t holds the tasks passed for %s; an empty string gives a
	 * target with no tasks, as the Ant tab test uses.
	 */
	private static final String ANT = "<project default=\"t\"><target name=\"t\">%s</target></project>";

	@AfterClass
	public static void cleanUp() throws Exception {
		LaunchFixture.cleanUp();
	}

	@Test
	public void chainRunsAntFilesAndAnswersInFreeMode() throws Exception {
		IProject project = LaunchFixture.project("launchChain", "AS3 Web");
		IFile other = Workbench.write(project, "src/Other.as", String.format(CLASS, "Other"));
		IFile main = Workbench.write(project, "src/Main.as", String.format(CLASS, "Main"));
		// Other's configuration is saved first so that its name exists when the chain below refers
		// to it.
		ILaunchConfiguration otherConfiguration = LaunchFixture.applicationConfiguration(other, null);
		ILaunchConfigurationWorkingCopy wc = LaunchFixture.applicationConfiguration(main, null).getWorkingCopy();
		// Chain entries are configuration names separated by newlines; "[Self]" after Other's name
		// places this configuration's own compile second, which the order check of ERRORMESSAGE
		// before the full build confirms.
		wc.setAttribute("LAUNCHER_DEPENDENCIES", otherConfiguration.getName() + "\n[Self]");
		// The pre file leaves pre.txt behind, so its existence proves the pre Ant file actually
		// ran.
		Workbench.write(project, "pre.xml", String.format(ANT, "<echo file=\"pre.txt\" message=\"pre\"/>"));
		// The post file copies the freshly compiled bin/Main.swf, so post.swf can only exist if
		// post ran after the SWF was written.
		Workbench.write(project, "post.xml", String.format(ANT, "<copy file=\"bin/Main.swf\" tofile=\"post.swf\"/>"));
		// Both Ant paths are relative to the project; the "Running:" lines checked below show them
		// resolved against the project location.
		wc.setAttribute("PRE_COMPILE_ANT", "pre.xml");
		wc.setAttribute("POST_COMPILE_ANT", "post.xml");

		String text = LaunchFixture.consoleText(LaunchFixture.process(LaunchFixture.launch(wc.doSave(), "run"),
				"FDT SWF Compile Process"));
		assertTrue(text, text.contains("Starting Launcher Chain of " + wc.getName()));
		// Other's entry is answered with MobileUtil.ERRORMESSAGE rather than compiled, before the
		// own build starts; the missing bin/Other.swf below confirms Other was not compiled.
		assertTrue(text, text.contains(MobileUtil.ERRORMESSAGE));
		assertTrue(text, text.indexOf(MobileUtil.ERRORMESSAGE) < text.indexOf("Starting Full Build of"));
		IPath location = project.getLocation();
		// The pre file is announced after the full build starts, and the post file after the
		// compiler's "bytes written" line, fixing the order pre, compile, post.
		assertTrue(text, text.indexOf("Running: " + location.append("pre.xml").toOSString()) > text.indexOf("Starting Full Build of"));
		assertTrue(text, text.indexOf("Running: " + location.append("post.xml").toOSString()) > text.indexOf("bytes written"));
		assertTrue(text, location.append("pre.txt").toFile().isFile());
		assertTrue(text, location.append("post.swf").toFile().isFile());
		assertTrue(text, location.append("bin/Main.swf").toFile().isFile());
		assertFalse(text, location.append("bin/Other.swf").toFile().exists());
	}

	/** A configuration whose project is not set (own compiler arguments): the compile process says so and ends. */
	@Test
	public void unknownProjectEndsTheProcess() throws Exception {
		IProject project = LaunchFixture.project("launchNoProject", "AS3 Web");
		IFile main = Workbench.write(project, "src/Main.as", String.format(CLASS, "Main"));
		ILaunchConfigurationWorkingCopy wc = LaunchFixture.applicationConfiguration(main, null).getWorkingCopy();
		// An empty project name, with project compiler arguments and main class passing both
		// switched off, leaves the compile process no project to resolve.
		wc.setAttribute("PROJECT_NAME", "");
		wc.setAttribute("USE_PROJECT_COMPILER_ARGUMENTS", false);
		wc.setAttribute("PASS_MAIN_CLASS", false);
		ILaunchConfiguration configuration = wc.doSave();
		// This launch goes through DebugUITools inside DebugFixture.launch, rather than through
		// LaunchFixture.launch with a saved configuration and mode.
		IProcess process = LaunchFixture.process(DebugFixture.launch(() -> DebugUITools.launch(configuration, "run")),
				"FDT SWF Compile Process");
		// The process must end by itself within the limit of 30 given to waitFor; only then is its
		// console read for the message.
		assertTrue("not terminated", DebugFixture.waitFor(30, process::isTerminated));
		String text = LaunchFixture.consoleText(process);
		assertTrue(text, text.contains("Unknown Project: "));
	}

	@Test
	public void antTabReportsAndClearsMissingFileAsEdited() throws Exception {
		IProject project = LaunchFixture.project("launchAntTab", "AS3 Web");
		IFile main = Workbench.write(project, "src/Main.as", String.format(CLASS, "Main"));
		// post.xml exists with an empty target, so the tab starts with a valid file and no error
		// message.
		Workbench.write(project, "post.xml", String.format(ANT, ""));
		ILaunchConfigurationWorkingCopy wc = LaunchFixture.applicationConfiguration(main, null).getWorkingCopy();
		wc.setAttribute("POST_COMPILE_ANT", "post.xml");
		TabDialog dialog = new TabDialog(new MXMLCLaunchConfigurationTabGroup(), "run");
		// The "Ant tasks" tab becomes the active tab, and from now on TabDialog.updateButtons
		// applies it to wc whenever the tab reports a change.
		ILaunchConfigurationTab tab = dialog.edit(wc, "Ant tasks");
		// The post field is found by the text initializeFrom copied from POST_COMPILE_ANT; get()
		// throws if no Text control holds post.xml.
		Text post = Workbench.findAll(tab.getControl(), Text.class).stream().filter(t -> t.getText().equals("post.xml"))
				.findFirst().get();
		// Setting the text triggers the tab's own validation, so the error appears without calling
		// isValid.
		post.setText("missing.xml");
		assertEquals("Post compile ant file does not exist!", tab.getErrorMessage());
		post.setText("post.xml");
		// Going back to an existing file clears the message, so the check runs on every edit and
		// not only when the configuration is loaded.
		assertNull(tab.getErrorMessage());
		// Disposing the dialog disposes the tab group and its shell, so the next test starts
		// without leftover widgets.
		dialog.dispose();
	}

	/** A needs B and C, which both need D: D is shared, not a loop; once D needs C, there is one. */
	@Test
	public void sharedDependencyIsNoLoop() throws Exception {
		// The MXMLC launch type, looked up by its id; newInstance with a null container makes a
		// local configuration in the workspace.
		ILaunchConfigurationType type = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.mitator.fdt.ui.MxmlcGroup");
		// D has no dependencies and is saved first, so every later name it is referred by exists.
		ILaunchConfiguration d = type.newInstance(null, "chainD").doSave();
		ILaunchConfiguration a = null;
		// B and C are saved before A, so A's entries name existing configurations; a is
		// overwritten on each pass and holds A after the last one.
		for (String name : new String[] { "chainB", "chainC", "chainA" }) {
			ILaunchConfigurationWorkingCopy wc = type.newInstance(null, name);
			// For example B and C each get "chainD", while A gets "chainB\nchainC", so D is
			// reached twice from A.
			wc.setAttribute("LAUNCHER_DEPENDENCIES", name.equals("chainA") ? "chainB\nchainC" : "chainD");
			a = wc.doSave();
		}
		// Reaching D by two paths is a diamond, not a cycle, and checkForLoops reports it with an
		// empty list.
		assertEquals(Collections.emptyList(), LaunchCoreUtil.checkForLoops(a, null));
		ILaunchConfigurationWorkingCopy wc = d.getWorkingCopy();
		// Making D depend on C closes the cycle C, D, C, which A reaches through C, so the list is
		// no longer empty.
		wc.setAttribute("LAUNCHER_DEPENDENCIES", "chainC");
		wc.doSave();
		assertFalse(LaunchCoreUtil.checkForLoops(a, null).isEmpty());
	}
}
