package com.mitator.fdt.launch.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.MobileUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.junit.Test;

/**
 * A launcher chain runs the configurations it lists around its own compile; in free mode it answers each other
 * configuration with its free-mode message and compiles only its own main class.
 */
public class LauncherChainPlatformTest {

	private static final String CLASS = "package {\n\tpublic class %s {\n\t}\n}\n";

	@Test
	public void chainAnswersInFreeMode() throws Exception {
		IFlashProject project = LaunchFixture.project("chain", "AS3 Web");
		IFile other = LaunchFixture.file(project.getProject(), "src/Other.as", String.format(CLASS, "Other"));
		IFile main = LaunchFixture.file(project.getProject(), "src/Main.as", String.format(CLASS, "Main"));
		ILaunchConfiguration otherConfiguration = LaunchFixture.applicationConfiguration(other, null);
		ILaunchConfigurationWorkingCopy wc = LaunchFixture.applicationConfiguration(main, null).getWorkingCopy();
		wc.setAttribute("LAUNCHER_DEPENDENCIES", otherConfiguration.getName() + "\n[Self]");

		String text = LaunchFixture.consoleText(LaunchFixture.process(LaunchFixture.launch(wc.doSave(), "run"),
				"FDT SWF Compile Process"));
		assertTrue(text, text.contains("Starting Launcher Chain of " + wc.getName()));
		assertTrue(text, text.contains(MobileUtil.ERRORMESSAGE));
		assertTrue(text, text.indexOf(MobileUtil.ERRORMESSAGE) < text.indexOf("Starting Full Build of"));
		IPath bin = project.getProject().getLocation().append("bin");
		assertTrue(text, bin.append("Main.swf").toFile().isFile());
		assertFalse(text, bin.append("Other.swf").toFile().exists());
	}
}
