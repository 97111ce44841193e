/*
 * Adapts the build-path page for the new project wizard so that SWCs and auto library folders are
 * added to the template's new-project classpath. The classpath from getProjectClasspath must be a
 * NewProjectClasspath, and every handler ends by refreshing the lists.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.internal.core.resources.AutoLibFolder;
import com.mitator.fdt.internal.core.resources.NewProjectClasspath;
import com.mitator.fdt.internal.ui.dialogs.AbstractResourceSelectDialog;
import com.mitator.fdt.internal.ui.properties.buildpath.FlashBuildPropertyControl;

import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;

public class ProjectTemplateBuildPropertyControl extends FlashBuildPropertyControl {

	private final NewProjectWizard wizard;

	ProjectTemplateBuildPropertyControl(NewProjectWizard wizard) {
		this.wizard = wizard;
	}

	protected void handleAddSWC() {
		NewProjectClasspath cp = (NewProjectClasspath) getProjectClasspath();
		new Path(wizard.getProjectTemplate().getFile().getAbsolutePath()).append("project");

		// The dialog gets the original SWC list and the wizard, so it can offer the template's
		// SWCs; each selected entry is then added by name only.
		AbstractResourceSelectDialog dialog = new TemplateSwcSelectDialog(getShell(), 0, wizard, cp,
				classpathWrap.getOriginalSwcList());

		dialog.open();

		List<ClasspathEntry> items = dialog.getSelectedItems();
		for (ClasspathEntry swc : items) {
			cp.addSwc(swc.name);
		}

		refreshAllLists();
	}

	protected void handleAddAutoLibFolder() {
		// The validator follows the JFace contract that a null return means valid. Empty input
		// gets a non-null empty message, which keeps OK disabled without showing an error text.
		InputDialog dialog = new InputDialog(getShell(), "Auto library folder",
				"Please enter auto library folder name", "", new IInputValidator() {

					public String isValid(String newText) {
						if (newText.length() == 0)
							return "";
						if (!newText.matches("[a-zA-Z0-9_/ §šŠŸ…€†\\-]+"))
							return "Only letters and numbers are allowed";
						return null;
					}
				});
		// The folder is added only when confirmed with OK, but the lists are refreshed either way.
		if (dialog.open() == Window.OK) {
			classpathWrap.addAutoLibFolder(new AutoLibFolder(dialog.getValue()));
		}
		refreshAllLists();
	}
}
