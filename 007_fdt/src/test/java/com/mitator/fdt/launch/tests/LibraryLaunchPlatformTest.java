package com.mitator.fdt.launch.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.launch.LibraryLaunchShortcut;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipFile;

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
		final IFlashProject project = LaunchFixture.project("launchLib", "AS3 Web");
		LaunchFixture.file(project.getProject(), "src/Shape.as", "package {\n\tpublic class Shape {\n\t}\n}\n");
		List<ILaunch> launches = LaunchFixture.launchesAfter(new Runnable() {
			public void run() {
				new LibraryLaunchShortcut().launch(new StructuredSelection(project.getProject()), "run");
			}
		});
		LaunchFixture.waitFor(launches.get(0));
		String text = LaunchFixture.consoleText(LaunchFixture.process(launches.get(0), "FDT SWC Compile Process"));
		File swc = project.getProject().getLocation().append("bin/launchLib.swc").toFile();
		assertTrue(text, swc.isFile());
		try (ZipFile zip = new ZipFile(swc)) {
			assertNotNull(zip.getEntry("library.swf"));
			try (InputStream in = zip.getInputStream(zip.getEntry("catalog.xml"))) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Shape"));
			}
		}
	}
}
