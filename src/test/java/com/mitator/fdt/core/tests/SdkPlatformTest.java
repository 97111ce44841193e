/*
 * Registers the SDK under target through Workbench.registerSdk, checks that the SDK preference
 * kept it together with its player SWC, then builds a project whose Main uses classes from that
 * SDK. Main uses Sprite, String, Vector, JSON, RangeError, QName and Namespace, so zero project
 * problems means none of them was left unresolved. The binding of Sprite is then checked to be
 * SDK-based.
 */
package com.mitator.fdt.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.misc.tests.Workbench;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.Path;
import org.junit.Test;

/**
 * An SDK folder added in the SDK preferences: saved with its SWCs, whose definitions (the player's top-level classes
 * among them) a project then binds to.
 */
public class SdkPlatformTest {

	private static final String MAIN = "package {\n"
			+ "\timport flash.display.Sprite;\n"
			+ "\tpublic class Main extends Sprite {\n"
			+ "\t\tpublic var title:String = \"main\";\n"
			+ "\t\tpublic var sizes:Vector.<int> = new Vector.<int>();\n"
			+ "\t\tpublic function Main() {\n"
			+ "\t\t\ttry {\n"
			+ "\t\t\t\tsizes.push(JSON.parse(\"[1]\")[0]);\n"
			+ "\t\t\t} catch (error:RangeError) {\n"
			+ "\t\t\t\ttrace(error.message, new QName(new Namespace(\"x\"), \"y\").localName);\n"
			+ "\t\t\t}\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

	@Test
	public void sdkSwcsResolve() throws Exception {
		Workbench.registerSdk();
		ISdk saved = FDTCorePlugin.getDefault().getSdkPreference().getSdk(Workbench.SDK_NAME);
		assertNotNull(saved);
		// The SWC is looked up by its path relative to the SDK folder.
		assertNotNull(saved.getSwc(new Path("frameworks/libs/player/11.1/playerglobal.swc")));
		IProject project = Workbench.createProject("sdk");
		IFile main = Workbench.write(project, "src/Main.as", MAIN);
		Workbench.build(project, IncrementalProjectBuilder.FULL_BUILD);
		assertEquals(Workbench.describe(project), 0, Workbench.problemIds(project).size());
		// The import line reads "Sprite;", so the first "Sprite {" is the extends clause; adding 1
		// puts the offset inside that name.
		IOuterModelElement sprite = Workbench.target(main, MAIN.indexOf("Sprite {") + 1);
		assertEquals("Sprite", sprite.getName());
		assertTrue(sprite.isSdkBased());
	}
}
