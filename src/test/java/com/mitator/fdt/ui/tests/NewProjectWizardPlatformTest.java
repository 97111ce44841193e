package com.mitator.fdt.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.builder.FlashBuilder;
import com.mitator.fdt.internal.ui.views.wizards.NewProjectWizard;
import com.mitator.fdt.misc.tests.Workbench;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The New Flash Project wizard makes a Flash project from its first template (Web, AS3 Project). */
public class NewProjectWizardPlatformTest {

	@Test
	public void createsFlashProjectFromTemplate() throws Exception {
		IProject project = Workbench.createWizardProject("WizardProject");

		assertTrue(project.isOpen());
		assertTrue(project.hasNature("com.mitator.fdt.core.FlashNature"));
		boolean builder = false;
		for (ICommand command : project.getDescription().getBuildSpec()) {
			builder |= FlashBuilder.BUILDER_ID.equals(command.getBuilderName());
		}
		assertTrue("no Flash builder in " + Arrays.toString(project.getDescription().getBuildSpec()), builder);
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		assertEquals("AS3 Web", flashProject.getLastProjectTypeHint());
		// the SDK chosen on the configuration page: the default one of the SDK preferences
		assertNotNull(FDTCorePlugin.getDefault().getSdkPreference().getSdk(flashProject.getSdkName()));
		assertTrue(flashProject.getServiceFactory().getClasspath().indexOf(project.getFolder("src"),
				ClasspathEntryType.SOURCE) >= 0);
		// the template's Main class, its variables and expressions replaced, and its folders
		String main = Workbench.read(project.getFile("src/Main.as"));
		assertTrue(main, main.contains("trace(\"WizardProject Application\");"));
		assertTrue(main, main.contains("frameRate=\"30\""));
		assertTrue(project.getFolder("lib").exists() && project.getFolder("bin").exists());
	}

	/** The Flex and Flex AIR templates' projects build on the SDK's framework SWCs without a problem. */
	@Test
	public void flexProjectsBuildClean() throws Exception {
		String[][] templates = { { "Web", "Flex Project", "FlexProject" }, { "Desktop", "Flex AIR Project", "FlexAirProject" } };
		for (String[] template : templates) {
			IProject project = Workbench.createWizardProject(template[2], template[0], template[1]);
			try {
				assertTrue(project.getFile("src/Main.mxml").exists());
				assertEquals(Workbench.describe(project), 0, Workbench.problemIds(project).size());
			} finally {
				project.delete(true, true, null);
			}
		}
	}

	/** With no SDK registered the configuration page says so, and the wizard cannot finish. */
	@Test
	public void refusesProjectWithoutSdk() throws Exception {
		Workbench.waitForBuild(); // no build runs while the SDKs are away
		SdkPreference preference = FDTCorePlugin.getDefault().getSdkPreferenceWorkingCopy();
		List<ISdk> sdks = new ArrayList<ISdk>(preference.getSdks());
		ISdk selected = preference.getSelectedSdk(false);
		preference.getSdks().clear();
		preference.save();
		FDTCorePlugin.getDefault().setSdkPreferenceDirty();
		NewProjectWizard wizard = new NewProjectWizard();
		WizardDialog dialog = new WizardDialog(Workbench.shell(), wizard);
		try {
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			wizard.setProjectName("NoSdkProject");
			dialog.create();
			Workbench.press(dialog.getShell(), "Next >");
			String error = ((WizardPage) dialog.getCurrentPage()).getErrorMessage();
			assertTrue(error, error.startsWith("No player versions available."));
			assertFalse(wizard.canFinish());
		} finally {
			dialog.close();
			preference.getSdks().addAll(sdks);
			preference.setSelected(selected);
			preference.save();
			FDTCorePlugin.getDefault().setSdkPreferenceDirty();
		}
	}
}
