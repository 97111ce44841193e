package com.mitator.fdt.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.preferences.sdk.ISdk;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.junit.Test;

/** An SDK folder added in the SDK preferences: saved with its SWCs, whose definitions a project then binds to. */
public class SdkPlatformTest {

	private static final String MAIN = "package {\n"
			+ "\timport flash.display.Sprite;\n"
			+ "\tpublic class Main extends Sprite {\n"
			+ "\t\tpublic var title:String = \"main\";\n"
			+ "\t}\n"
			+ "}\n";

	@Test
	public void sdkSwcsResolve() throws Exception {
		CoreProjects.registerSdk();
		ISdk saved = FDTCorePlugin.getDefault().getSdkPreference().getSdk(CoreProjects.SDK_NAME);
		assertNotNull(saved);
		assertNotNull(saved.getSwc(new Path("frameworks/libs/player/11.1/playerglobal.swc")));
		IProject project = CoreProjects.createProject("sdk").getProject();
		IFile main = CoreProjects.write(project, "src/Main.as", MAIN);
		CoreProjects.fullBuild(project);
		assertEquals(CoreProjects.describe(project), 0, CoreProjects.problemIds(project).size());
		IOuterModelElement sprite = CoreProjects.target(main, MAIN.indexOf("Sprite {") + 1);
		assertEquals("Sprite", sprite.getName());
		assertTrue(sprite.isSdkBased());
	}
}
