/*
 * Builds the namespace wizard's single page and keeps its messages and completeness in step.
 * Without a resource it shows an error composite and stays incomplete; with one it asks the
 * project's Flash adapter for its language and shows the AS3 namespace input composite, or an
 * empty composite for other languages. A name passed to setNamespaceName before createControl is
 * pushed into the input composite. Status from the composite arrives through the IStatusListener
 * methods, and showError ties completeness to whether an error message is present.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.IStatusListener;
import com.mitator.fdt.ui.wizards.NewWizardErrorComposite;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class NewNamespaceWizardPage extends WizardPage implements
		IStatusListener {

	/**
	 * Public so the wizard can check whether it is an INamespaceWizardComposite before reading
	 * values from it.
	 */
	public Composite control;

	private IResource resource;

	private IProject project;

	private String namespaceName;

	public NewNamespaceWizardPage(NewNamespaceWizard wizard, IResource resource) {
		super("wizardPage"); //$NON-NLS-1$
		setImageDescriptor(FDTPluginImages.getImageDescriptor("icons/full/wizban/newnamespace_wiz.gif")); //$NON-NLS-1$
		setTitle("Create ActionScript Namespace"); //$NON-NLS-1$
		setDescription("This wizard creates a new ActionScript Namespace."); //$NON-NLS-1$
		this.resource = resource;
		// Taken once from the resource; null exactly when the resource is null.
		this.project = resource == null ? null : resource.getProject();
	}

	public void createControl(Composite parent) {
		if (resource != null) {

			IFlashProject flashProject = project
					.getAdapter(IFlashProject.class);
			Language language = flashProject.getLanguage();
			// Only AS3 projects get an input composite. For other languages control is an empty composite.
			if (language == Language.AS3) {
				control = new NewAS3NamespaceWizardComposite(parent, SWT.NONE, project,
						this, resource);
			} else {
				control = new Composite(parent, SWT.NONE);
			}

			// Clears the messages and marks the page complete before the preset-name check below
			// may undo completeness.
			showError(null);
			// Without a preset name, or with a composite that takes no name, the page stays
			// incomplete until a later status callback clears the error.
			if (namespaceName != null && control instanceof INamespaceWizardComposite) {
				((INamespaceWizardComposite) control)
				.setNamespaceName(namespaceName);
			} else {
				setPageComplete(false);
			}
		} else {
			setPageComplete(false);
			control = new NewWizardErrorComposite(parent, SWT.NONE,
					"a namepsace");
		}
		setControl(control);

	}

	private void showError(String message) {
		// A null message clears both the message and the error and completes the page; any other
		// message becomes the error and blocks completion.
		if (message == null) {
			setMessage(null);
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			setErrorMessage(message);
			setPageComplete(false);
		}
	}

	public void setError(String message) {
		showError(message);
	}

	public void setError(String message, boolean valid) {
		showError(message);
	}

	public void setStatus(int severity, String message) {
	}

	public void setWarning(String message) {
		setMessage(message, IMessageProvider.WARNING);
	}

	public void setNamespaceName(String namespaceName) {
		this.namespaceName = namespaceName;
	}

}
