/*
 * Builds the variable wizard's page and picks its form by the project's language. An AS3 project
 * gets the form from createComposite and can pre-fill the name. A non-AS3 project or a missing
 * resource gets an error composite and an incomplete page. As the form's status listener, the page
 * turns errors into its error message and page state, shows warnings as messages and ignores plain
 * status.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.IStatusListener;
import com.mitator.fdt.ui.wizards.NewWizardErrorComposite;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class NewVariableWizardPage extends WizardPage implements IStatusListener {
	/**
	 * Either the form or the error composite; the wizard tells them apart by checking for
	 * IVariableWizardComposite.
	 */
	public Composite control;

	public NewVariableWizardPage(NewVariableWizard wizard, IResource resource) {
		super("wizardPage");
		setImageDescriptor(
				FDTPluginImages.getImageDescriptor("icons/full/wizban/newvariable_wiz.gif"));
		setTitle("Create ActionScript Variable");
		setDescription("This wizard creates a new ActionScript Variable.");
		this.resource = resource;
		project = resource == null ? null : resource.getProject();
	}

	private IResource resource;

	private IProject project;

	/**
	 * Set by setInterfaceName and pushed into the form in createControl, so it must be set first.
	 */
	private String variableName;

	public void createControl(Composite parent) {
		if (resource != null) {
			IFlashProject flashProject = project
					.getAdapter(IFlashProject.class);
			Language language = flashProject.getLanguage();
			if (language == Language.AS3)
				control = createComposite(parent, project, resource);
			else
				control = new NewWizardErrorComposite(parent, SWT.NONE, getElementName());
			// This marks the page complete first. With a form but no name, the page is marked
			// incomplete again; non-AS3 also ends incomplete.
			showError(null);
			if (variableName != null && control instanceof IVariableWizardComposite)
				((IVariableWizardComposite) control)
						.setVariableName(variableName);
			else
				setPageComplete(false);

		} else {
			control = new NewWizardErrorComposite(parent, SWT.NONE, getElementName());
			setPageComplete(false);
		}
		setControl(control);

	}

	/**
	 * The form of an AS3 project; subclasses for other elements give a form of theirs that hands
	 * out its values as IVariableWizardComposite.
	 */
	protected Composite createComposite(Composite parent, IProject project, IResource resource) {
		return new NewAS3VariableWizardComposite(parent, SWT.NONE, project, this, resource);
	}

	/**
	 * The element as the error composite names it.
	 */
	protected String getElementName() {
		return "a variable";
	}

	private void showError(String message) {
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

	/**
	 * The valid flag is ignored; this behaves like the one-argument form.
	 */
	public void setError(String message, boolean valid) {
		showError(message);

	}

	public void setStatus(int severity, String message) {

	}

	public void setWarning(String message) {
		setMessage(message, WARNING);
	}

	public void setInterfaceName(String interfaceName) {
		this.variableName = interfaceName;
	}

}
