package com.mitator.fdt.launch.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.launch.LibraryLaunchShortcut;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * The library launch shortcut on a project builds the project's classes into a SWC with the SDK's compc.
 */
public class LibraryLaunchPlatformTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		LaunchFixture.cleanUp();
	}

	@Test
	public void buildsSwc() throws Exception {
		IProject project = LaunchFixture.project("launchLib", "AS3 Web");
		Workbench.write(project, "src/Shape.as", "package {\n\tpublic class Shape {\n\t}\n}\n");
		ILaunch launch = LaunchFixture.launch(() -> new LibraryLaunchShortcut().launch(new StructuredSelection(project), "run"));
		String text = LaunchFixture.consoleText(LaunchFixture.process(launch, "FDT SWC Compile Process"));
		File swc = project.getLocation().append("bin/launchLib.swc").toFile();
		assertTrue(text, swc.isFile());
		try (ZipFile zip = new ZipFile(swc)) {
			assertNotNull(zip.getEntry("library.swf"));
			try (InputStream in = zip.getInputStream(zip.getEntry("catalog.xml"))) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Shape"));
			}
		}
	}
}
