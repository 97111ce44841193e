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

/**
 * The page of the new function wizard: the function form for AS3 projects, an error composite when
 * no resource was selected.
 */
public class NewFunctionWizardPage extends WizardPage implements IStatusListener {
	public Composite control;

	private IResource resource;

	private IProject project;

	private String functionName;

	public NewFunctionWizardPage(NewFunctionWizard wizard, IResource resource) {
		super("wizardPage");
		setImageDescriptor(
				FDTPluginImages.getImageDescriptor("icons/full/wizban/newfunction_wiz.gif"));
		setTitle("Create ActionScript Function");
		setDescription("This wizard creates a new ActionScript Function.");
		this.resource = resource;
		project = resource == null ? null : resource.getProject();
	}

	public void createControl(Composite parent) {
		if (resource != null) {
			IFlashProject flashProject = (IFlashProject) project
					.getAdapter(IFlashProject.class);
			Language language = flashProject.getLanguage();
			// Only AS3 projects get a function input composite.
			if (language == Language.AS3)
				control = new NewAS3FunctionWizardComposite(parent, SWT.NONE,
						project, this, resource);
			showError(null);
			if (functionName != null)
				((IFunctionWizardComposite) control)
						.setFunctionName(functionName);
			else
				setPageComplete(false);

		} else {
			control = new NewWizardErrorComposite(parent, SWT.NONE, "a function");
			setPageComplete(false);
		}
		setControl(control);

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

	public void setError(String message, boolean valid) {
		showError(message);

	}

	/**
	 * Severity-based status is ignored; only the setError and setWarning calls change the page.
	 */
	public void setStatus(int severity, String message) {

	}

	public void setWarning(String message) {
		setMessage(message, WARNING);
	}

	/**
	 * Stored as the initial function name. It takes effect only if set before createControl runs.
	 */
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

}
