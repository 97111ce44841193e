/*
 * An Eclipse import wizard with a single page. On finish it records the workspace's projects, lets
 * the page create the chosen projects, and takes the difference between the two project lists to
 * find the new ones. It passes those projects to a converter along with the options read from the
 * page. The flag projectsCreated stops a successful import from running a second time.
 */
package com.mitator.fdt.core.flexProjectImporter.wizard;

import com.cydato.converter.FlexBuilderProjectConverter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class FlexImportWizard extends Wizard implements IImportWizard {

	private FlexImportWizardPage mainPage;
	private boolean projectsCreated;

	@Override
	public boolean performFinish() {
		// After a successful creation the flag stays set, so a later finish does nothing. After a
		// failed creation, the next finish tries again.
		if (!this.projectsCreated) {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			// The snapshot is taken before creation so that the difference computed below contains
			// only the projects added by this import.
			IProject[] projectsBefore = workspace.getRoot().getProjects();
			this.projectsCreated = this.mainPage.createProjects();
			if (this.projectsCreated) {
				IProject[] projectsAfter = workspace.getRoot().getProjects();
				List<IProject> newProjects = this.getNewProjects(projectsBefore, projectsAfter);
				FlexBuilderProjectConverter converter = new FlexBuilderProjectConverter();
				converter.addProjects(newProjects);
				converter.convert(this.mainPage.getRemoveFlexBuilderNature(), this.mainPage.getSdkName(), mainPage.getPlayerVersion(), this.mainPage.getProjectType());
			}
		}
		// Returns true whether creation succeeded or not, which lets the wizard close.
		return true;
	}

	/**
	 * Returns the projects in projectsAfter that are not in projectsBefore, in projectsAfter
	 * order. For example, before {A,B} and after {A,B,C} gives [C], and if nothing was added the
	 * result is an empty list.
	 */
	private List<IProject> getNewProjects(IProject[] projectsBefore, IProject[] projectsAfter) {
		List<IProject> newProjects = new ArrayList<IProject>();
		for (int i = 0; i < projectsAfter.length; i++) {
			IProject currentProjectAfter = projectsAfter[i];
			boolean found = findProjectInArray(currentProjectAfter, projectsBefore);
			if (!found) {
				newProjects.add(currentProjectAfter);
			}
		}
		return newProjects;
	}

	private boolean findProjectInArray(IProject currentProjectAfter, IProject[] projectsBefore) {
		boolean ret = false;
		for (int i = 0; i < projectsBefore.length; i++) {
			IProject project = projectsBefore[i];
			// Matches by reference (==), not by equals, and keeps scanning even after a match is
			// found.
			if (project == currentProjectAfter) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.setWindowTitle("Import Flex/Flash Builder Projects");
		this.setNeedsProgressMonitor(true);
		// The page is built here, so init must run before addPages adds it.
		this.mainPage = new FlexImportWizardPage();
	}

	@Override
	public void addPages() {
		super.addPages();
		this.addPage(this.mainPage);
	}
}
