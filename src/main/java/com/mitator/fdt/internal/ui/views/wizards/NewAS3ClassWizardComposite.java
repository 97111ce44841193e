/*
 * Adds the public/internal modifier choice to the shared class wizard page and ties it to an
 * IClassWizardController. The buttons are built in initModifierButtons, and createActions copies
 * each user selection into the controller. updateModifierCheck pushes the controller's state back
 * onto the buttons. Dynamic and intrinsic are never offered, so both report false.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.ui.IStatusListener;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * This is the New AS3 Class Wizard
 * 
 */
public class NewAS3ClassWizardComposite extends AbstractNewClassWizardComposite {

	private Button internal_check;

	private Button public_check;

	
	public NewAS3ClassWizardComposite(Composite parent, int style,
			IClassWizardController controller, IStatusListener listener,
			IResource resource) {
		super(parent, style, controller, listener, resource);
	}
	
	/**
	 * Fixed at false because this page creates no button for the dynamic or intrinsic modifiers.
	 */
	public boolean isDynamicChecked() {
		return false;
	}

	public boolean isIntrinsicChecked() {
		return false;
	}

	public boolean isInternalChecked() {
		return internal_check.getSelection();
	}

	public boolean isPublicChecked() {
		return public_check.getSelection();
	}

	/**
	 * Reads both flags from the controller, so a stored "internal" choice shows up only when the
	 * stored public flag is false, because the controller reports internal as false whenever
	 * public is set.
	 */
	protected void updateModifierCheck() {
		public_check.setSelection(controller.isPublicChecked());
		internal_check.setSelection(controller.isInternalChecked());
	}
	
	/**
	 * Adds listeners to the buttons created in initModifierButtons, so it relies on that method
	 * having already run. The base class actions are registered first.
	 */
	protected void createActions() {
		super.createActions();

		// The two radio buttons share one parent, so SWT keeps at most one of them selected.
		// Picking one also sends a selection event to the button being cleared, and both listeners
		// then write the new state into the controller.
		public_check.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				controller.setPublicChecked(public_check.getSelection());
			}
		});

		internal_check.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				controller.setInternalChecked(internal_check.getSelection());
			}
		});
	}
	
	/**
	 * Builds public and internal as radio buttons in the given modifiers composite, with public
	 * preselected.
	 */
	protected void initModifierButtons(Composite modifiers) {
		public_check = new Button(modifiers, SWT.RADIO | SWT.LEFT);
		public_check.setText("public");
		public_check.setSelection(true);
		// Keeps the controller in line with the preselected button, even if the stored setting
		// said otherwise.
		controller.setPublicChecked(true);

		internal_check = new Button(modifiers, SWT.RADIO | SWT.LEFT);
		internal_check.setText("internal");

	}
}
