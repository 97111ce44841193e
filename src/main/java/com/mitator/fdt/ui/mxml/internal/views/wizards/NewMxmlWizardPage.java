/*
 * One wizard page that holds either the MXML class input composite, when it is given a resource,
 * or an error composite when it is not. The composite reports validation back through the
 * IStatusListener methods, which set the page's message and whether it is complete. The wizard
 * reads the final source folder, package, class and superclass names through the getters, which
 * return null while the error composite is shown.
 */
package com.mitator.fdt.ui.mxml.internal.views.wizards;

import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.IStatusListener;
import com.mitator.fdt.ui.wizards.NewWizardErrorComposite;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class NewMxmlWizardPage extends WizardPage implements IStatusListener
{
	/**
	 * May be null, in which case project stays null as well.
	 */
	IResource resource;
	IProject project;
	/**
	 * Preset class name, applied to the composite in createControl, so it must be set before the
	 * control is created.
	 */
	String className;
	String superclassName;
	Composite control;

	public NewMxmlWizardPage(IResource resource)
	{
		super("wizardPage");
		setImageDescriptor(FDTPluginImages.getImageDescriptor("icons/full/wizban/newmxmlclass_wiz.gif"));
		setTitle("Create MXML Class");
		setDescription("This wizard creates a new MXML Class.");
		this.resource = resource;
		if (resource != null)
			project = this.resource.getProject();
	}

	public void createControl(Composite parent)
	{
		if (resource != null)
			control = new NewMxmlClassWizardComposite(parent, SWT.NONE, resource, project, this);
		else
			control = new NewWizardErrorComposite(parent, SWT.NONE, "a mxml class");
		// Clears any messages and marks the page complete; the branch below then makes it
		// incomplete unless a preset class name went into the real composite.
		showError(null);
		if (getClassName() != null && control instanceof NewMxmlClassWizardComposite)
		{
			((NewMxmlClassWizardComposite)control).setClassName(getClassName());
			if (superclassName != null)
				((NewMxmlClassWizardComposite)control).setSuperclassName(superclassName);
		}
		else
			setPageComplete(false);

		setControl(control);
	}

	/**
	 * A null message clears both message lines and completes the page; any other message becomes
	 * the error text and blocks Finish.
	 */
	private void showError(String message)
	{
		if (message == null)
		{
			setMessage(null);
			setErrorMessage(null);
			setPageComplete(true);
		}
		else
		{
			setErrorMessage(message);
			setPageComplete(false);
		}
	}

	@Override
	public void setError(String message)
	{
		showError(message);
	}

	/**
	 * The valid flag is ignored; only the message decides whether the page is complete.
	 */
	public void setError(String message, boolean valid)
	{
		showError(message);
	}

	@Override
	public void setWarning(String message)
	{
		// A warning leaves the page's completeness unchanged.
		setMessage(message, WARNING);
	}

	public void setStatus(int severity, String message)
	{
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	public String getClassName()
	{
		return className;
	}
	
	public void setSuperclassName(String name)
	{
		superclassName = name;
	}
	
	public String getSuperclassName() {
		if (control instanceof NewMxmlClassWizardComposite) {
			return ((NewMxmlClassWizardComposite)control).getSuperClassName();
		}
		return null;
	}
	
	public String getPackageName()
	{
		if (control instanceof NewMxmlClassWizardComposite) {
			return ((NewMxmlClassWizardComposite)control).getPackageName();
		}
		return null;
	}
	
	public String getSourceFolder()
	{
		if (control instanceof NewMxmlClassWizardComposite) {
			return ((NewMxmlClassWizardComposite)control).getSourceFolder();
		}
		return null;
	}

	public String getFinalClassName()
	{
		if (control instanceof NewMxmlClassWizardComposite) {
			return ((NewMxmlClassWizardComposite)control).getClassName();
		}
		return null;
	}
}
