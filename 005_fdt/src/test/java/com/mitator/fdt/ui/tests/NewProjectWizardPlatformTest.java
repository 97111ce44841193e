package com.mitator.fdt.ui.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.builder.FlashBuilder;

import java.util.Arrays;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.junit.Test;

/** The New Flash Project wizard makes a Flash project from its first template (Web, AS3 Project). */
public class NewProjectWizardPlatformTest {

	@Test
	public void createsFlashProjectFromTemplate() throws Exception {
		IProject project = UiTestSupport.createFlashProject("WizardProject");

		assertTrue(project.isOpen());
		assertTrue(project.hasNature("com.mitator.fdt.core.FlashNature"));
		boolean builder = false;
		for (ICommand command : project.getDescription().getBuildSpec()) {
			builder |= FlashBuilder.BUILDER_ID.equals(command.getBuilderName());
		}
		assertTrue("no Flash builder in " + Arrays.toString(project.getDescription().getBuildSpec()), builder);
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		// the SDK chosen on the configuration page: the default one of the SDK preferences
		assertNotNull(FDTCorePlugin.getDefault().getSdkPreference().getSdk(flashProject.getSdkName()));
		assertTrue(flashProject.getServiceFactory().getClasspath().indexOf(project.getFolder("src"),
				ClasspathEntryType.SOURCE) >= 0);
		// the template's Main class, its variables replaced
		String main = new String(project.getFile("src/Main.as").getContents().readAllBytes(), "UTF-8");
		assertTrue(main, main.contains("trace(\"WizardProject Application\");"));
	}
}
