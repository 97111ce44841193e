/*
 * Builds the single input page of a rename wizard from adapters of the refactoring.
 * addUserInputPages reads the current name through INameUpdating. The page wires its name field
 * and optional checkboxes to the INameUpdating, IReferenceUpdating and IRefactorWorkspace
 * adapters, so the processor, not the page, holds the user's choices. Every edit of the name runs
 * validateName, which pushes the name into the processor and turns its check into the page's
 * status. With INameUpdating present, only a changed name the processor accepts can complete the
 * page.
 */
package com.mitator.fdt.internal.ui.refactoring;

import com.mitator.fdt.core.refactoring.tagging.INameUpdating;
import com.mitator.fdt.core.refactoring.tagging.IRefactorWorkspace;
import com.mitator.fdt.core.refactoring.tagging.IReferenceUpdating;
import com.mitator.fdt.ui.refactoring.RefactoringMessages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;
import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard of a rename refactoring: one page that asks for the new name, checked by the
 * processor as it is typed, and, where the processor offers them, whether references (and
 * references in the whole workspace) are updated.
 */
public class RenameRefactoringWizard extends RefactoringWizard {

	/**
	 * Shown as the page's description; handed to the page in addUserInputPages.
	 */
	private final String inputPageDescription;

	/**
	 * Workbench help context set on the page's composite; null leaves the page without help.
	 */
	private final String pageHelpContextId;

	public RenameRefactoringWizard(Refactoring refactoring, String defaultPageTitle, String inputPageDescription,
			ImageDescriptor inputPageImageDescriptor, String pageHelpContextId) {
		super(refactoring, DIALOG_BASED_USER_INTERFACE);
		setDefaultPageTitle(defaultPageTitle);
		setDefaultPageImageDescriptor(inputPageImageDescriptor);
		this.inputPageDescription = inputPageDescription;
		this.pageHelpContextId = pageHelpContextId;
	}

	@Override
	protected void addUserInputPages() {
		// Without an INameUpdating adapter the field starts empty instead of failing.
		INameUpdating nameUpdating = getRefactoring().getAdapter(INameUpdating.class);
		String initialName = nameUpdating != null ? nameUpdating.getCurrentElementName() : "";
		addPage(new RenameInputWizardPage(inputPageDescription, initialName));
	}

	private class RenameInputWizardPage extends UserInputWizardPage {

		private final String initialName;

		private Text nameField;

		RenameInputWizardPage(String description, String initialName) {
			super("RenameInputWizardPage"); //$NON-NLS-1$
			setDescription(description);
			// Normalised to "" so validateName can compare with equals and needs no null check.
			this.initialName = initialName == null ? "" : initialName;
		}

		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			// Two columns: the label and the text share a row, and each checkbox spans both.
			composite.setLayout(new GridLayout(2, false));
			setControl(composite);

			Label label = new Label(composite, SWT.NONE);
			label.setText(RefactoringMessages.RenameInputWizardPage_new_name);
			nameField = new Text(composite, SWT.BORDER);
			nameField.setText(initialName);
			// The whole old name is selected, so typing replaces it.
			nameField.selectAll();
			nameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// The listener is added after setText, so filling in the initial name does not run a
			// validation; every later edit does.
			nameField.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateName();
				}
			});

			// The checkbox appears only when the processor has the adapter and allows reference
			// updating; its initial state is read from the processor.
			final IReferenceUpdating referenceUpdating = getRefactoring().getAdapter(IReferenceUpdating.class);
			if (referenceUpdating != null && referenceUpdating.canEnableUpdateReferences()) {
				final Button updateReferences = createCheckbox(composite,
						RefactoringMessages.RenameInputWizardPage_update_references, referenceUpdating.getUpdateReferences());
				updateReferences.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Written through at once, so the processor's setting follows every
						// toggle.
						referenceUpdating.setUpdateReferences(updateReferences.getSelection());
					}
				});
			}
			final IRefactorWorkspace refactorWorkspace = getRefactoring().getAdapter(IRefactorWorkspace.class);
			if (refactorWorkspace != null && refactorWorkspace.canRefactorWorkspace()) {
				final Button workspace = createCheckbox(composite,
						RefactoringMessages.RenameInputWizardPage_refactor_workspace, refactorWorkspace.isRefactorWorkspace());
				workspace.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						refactorWorkspace.setRefactorWorkspace(workspace.getSelection());
					}
				});
			}
			if (pageHelpContextId != null) {
				PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, pageHelpContextId);
			}
			Dialog.applyDialogFont(composite);
			// the unchanged name is no rename yet
			setPageComplete(false);
		}

		private Button createCheckbox(Composite parent, String text, boolean selected) {
			Button button = new Button(parent, SWT.CHECK);
			button.setText(text);
			button.setSelection(selected);
			// Spanning both grid columns puts each checkbox on its own row under the name field.
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			return button;
		}

		@Override
		public void setVisible(boolean visible) {
			super.setVisible(visible);
			// Focus goes to the name field each time the page is shown, after super has made it
			// visible.
			if (visible) {
				nameField.setFocus();
			}
		}

		private void validateName() {
			String name = nameField.getText();
			INameUpdating nameUpdating = getRefactoring().getAdapter(INameUpdating.class);
			// With no adapter nothing can check the name, so any non-empty text completes the
			// page.
			if (nameUpdating == null) {
				setPageComplete(name.length() > 0);
				return;
			}
			// An empty or unchanged name is not an error, just no rename yet: the message is
			// cleared and the page stays incomplete. Example: renaming foo and typing foo again
			// gives no error and no Finish.
			if (name.length() == 0 || name.equals(initialName)) {
				setErrorMessage(null);
				setPageComplete(false);
				return;
			}
			RefactoringStatus status;
			try {
				// The name is set before it is checked, so the processor holds the latest text
				// even when the check fails.
				nameUpdating.setNewElementName(name);
				status = nameUpdating.checkNewElementName(name);
			} catch (CoreException e) {
				// A failing check becomes a status built from the exception's IStatus, so it shows
				// as the page's message instead of propagating.
				status = RefactoringStatus.create(e.getStatus());
			}
			// Shows the status's message and completes the page unless the status is fatal.
			setPageComplete(status);
		}
	}
}
