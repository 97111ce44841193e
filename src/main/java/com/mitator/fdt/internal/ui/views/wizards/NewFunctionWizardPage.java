package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.IStatusListener;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The page of the new function wizard: the function form for AS3 projects, an error composite when
 * no resource was selected.
 */
public class NewFunctionWizardPage extends NewVariableWizardPage {

	public NewFunctionWizardPage(NewFunctionWizard wizard, IResource resource) {
		super(wizard, resource);
		setImageDescriptor(
				FDTPluginImages.getImageDescriptor("icons/full/wizban/newfunction_wiz.gif"));
		setTitle("Create ActionScript Function");
		setDescription("This wizard creates a new ActionScript Function.");
	}

	@Override
	protected Composite createComposite(Composite parent, IProject project, IResource resource) {
		return new FunctionForm(parent, project, this, resource);
	}

	@Override
	protected String getElementName() {
		return "a function";
	}

	/**
	 * The function form as the variable wizard reads it: the function name is the declared name,
	 * and a function is never constant.
	 */
	private static class FunctionForm extends NewAS3FunctionWizardComposite implements
			IVariableWizardComposite {

		FunctionForm(Composite parent, IProject project, IStatusListener listener, IResource resource) {
			super(parent, SWT.NONE, project, listener, resource);
		}

		public String getVariableName() {
			return getFunctionName();
		}

		public void setVariableName(String variableName) {
			setFunctionName(variableName);
		}

		@Override
		public boolean isConstantChecked() {
			return false;
		}
	}
}
