/*
 * Provides the single wizard page for creating an ActionScript class and acts as the status
 * listener for the composite it hosts. createControl picks the AS3 class composite when the
 * selected resource's project uses AS3, and an error composite otherwise. The composite's error
 * reports switch page completion through showError. A class name set before createControl is
 * pushed into the composite.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.IStatusListener;
import com.mitator.fdt.ui.wizards.NewWizardErrorComposite;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class NewClassWizardPage extends WizardPage implements IStatusListener {

	public IClassWizardComposite control;

	private IResource resource;

	private IProject project;

	private String className;

	/**
	 * Constructor for NewClassWizardPage.
	 * 
	 * @param resource the selected resource, may be null
	 */
	public NewClassWizardPage(IResource resource) {
		super("wizardPage");
		setImageDescriptor(FDTPluginImages
				.getImageDescriptor("icons/full/wizban/newclass_wiz.gif"));
		setTitle("Create ActionScript Class");
		setDescription("This wizard creates a new ActionScript Class.");
		this.resource = resource;
		// project stays null when there is no resource, and createControl reads it only when
		// resource is set.
		if (resource != null) {
			project = resource.getProject();
		}
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		IDialogSettings viewsSettings = FDTUIPlugin.getDefault()
				.getDialogSettings();
		if (resource != null) {
			IFlashProject flashProject = project
					.getAdapter(IFlashProject.class);
			Language language = flashProject.getLanguage();
			if (language == Language.AS3) {
				IClassWizardController controller = new NewAS3ClassWizardController(
						project, viewsSettings);
				control = new NewAS3ClassWizardComposite(parent, SWT.NONE,
						controller, this, resource);
			} else {
				control = new NewWizardErrorComposite(parent, SWT.NONE, "a class");
			}
		} else {
			control = new NewWizardErrorComposite(parent, SWT.NONE, "a class");
		}
		// This clears messages and marks the page complete; completion is then withdrawn again
		// unless a class name was preset.
		showError(null);
		if (className != null) {
			control.setClassName(className);
		} else {
			setPageComplete(false);
		}
		setControl((Composite) control);
	}

	private void showError(String message) {
		// A null message clears both message and error and allows Finish; any text becomes the
		// error and blocks Finish.
		if (message == null) {
			setMessage(null);
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			setErrorMessage(message);
			setPageComplete(false);
		}
	}

	public void setClassInputEnabled(boolean classInputEnabled) {
		// control exists only after createControl, so this must be called after it.
		control.setClassInputEnabled(classInputEnabled);
	}

	public void setClassName(String newType) {
		// The name is only stored here; it reaches the composite in createControl, so this must be
		// called before that.
		className = newType;
	}

	public void setError(String message) {
		showError(message);
	}

	public void setError(String message, boolean valid) {
		// valid is ignored; only the message decides completion.
		showError(message);
	}

	public void setStatus(int severity, String message) {
	}

	public void setWarning(String message) {
		// A warning is shown without changing whether the page is complete.
		setMessage(message, WizardPage.WARNING);
	}

}
