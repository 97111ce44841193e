package com.mitator.fdt.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.views.wizards.NewProjectWizard;
import com.mitator.fdt.misc.tests.Workbench;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The new-project wizard creates a project from the first template with its type and template expressions. */
public class ProjectTemplatePlatformTest {

	@Test
	public void createsProjectFromTemplate() throws Exception {
		Workbench.registerSdk();
		NewProjectWizard wizard = new NewProjectWizard();
		wizard.setProjectName("fromTemplate");
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		try {
			assertEquals("AS3 Project", wizard.getProjectTemplate().getName());
			assertTrue(wizard.performFinish());
		} finally {
			dialog.close();
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("fromTemplate");
		assertTrue(project.hasNature("com.mitator.fdt.core.FlashNature"));
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		assertEquals("AS3 Web", flashProject.getLastProjectTypeHint());
		String main = Workbench.read(project.getFile("src/Main.as"));
		assertTrue(main, main.contains("trace(\"fromTemplate Application\");"));
		assertTrue(main, main.contains("frameRate=\"30\""));
		assertTrue(project.getFolder("lib").exists() && project.getFolder("bin").exists());
	}
}
