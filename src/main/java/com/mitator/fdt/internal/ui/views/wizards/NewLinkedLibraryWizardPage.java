/*
 * Shows a page where the user fills a list of file or folder entries chosen from a path-variable
 * selection dialog, next to a container field prefilled from the resource the wizard was opened
 * on. The add button appends entries not already listed and the remove button deletes the selected
 * entry; after either one, update marks the page complete only while the list has entries.
 * Selecting a list entry enables the remove button through handleEvent, and update disables it
 * again once the list is empty. createControl must run before any handler, because they all use
 * control.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.internal.ui.dialogs.PathVariableMultiSelectionDialog;
import com.mitator.fdt.ui.FDTPluginImages;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class NewLinkedLibraryWizardPage extends WizardPage implements Listener {

	/**
	 * Stays null until createControl runs, so update and the listeners must not be called before
	 * that.
	 */
	public NewLinkedLibraryWizardComposite control;

	private IResource resource;

	public NewLinkedLibraryWizardPage(NewLinkedLibraryWizard wizard,
			IResource resource) {
		super("wizardPage"); //$NON-NLS-1$
		setImageDescriptor(FDTPluginImages.getImageDescriptor("icons/full/wizban/newlinklib_wiz.gif")); //$NON-NLS-1$
		setTitle("Create Linked Resources"); //$NON-NLS-1$
		setDescription("This wizard creates linked resources and adds them to the build path."); //$NON-NLS-1$
		this.resource = resource;
	}

	@Override
	public void createControl(Composite parent) {
		control = new NewLinkedLibraryWizardComposite(parent, SWT.NONE);
		// A container's own path fills the field and a file's parent folder path is used instead;
		// a null resource or any other kind leaves the field blank.
		if (resource != null) {
			if (resource instanceof IContainer) {
				control.container.setText(resource.getFullPath().toString());
			} else if (resource instanceof IFile) {
				control.container.setText(resource.getParent().getFullPath()
						.toString());
			}
		}
		createActions();
		setControl(control);
		control.lib_list.setFocus();
		// The list starts empty, so the page starts incomplete until an entry is added.
		setPageComplete(false);
	}

	private void createActions() {
		control.lib_add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				handleVariablesButtonPressed();
				// Runs even when the dialog was cancelled, so completeness always matches the
				// current list.
				update();
			}
		});
		control.lib_remove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// getSelectionIndex returns -1 when nothing is selected; the removal is then
				// skipped but update still runs.
				int selectionIndex = control.lib_list.getSelectionIndex();
				if (selectionIndex >= 0) {
					control.lib_list.remove(selectionIndex);
				}
				update();
			}
		});
		control.lib_list.addListener(SWT.Selection, this);
	}

	private void handleVariablesButtonPressed() {
		PathVariableMultiSelectionDialog dialog = new PathVariableMultiSelectionDialog(
				getShell(), IResource.FILE | IResource.FOLDER, null);
		if (dialog.open() == Window.OK) {
			String[] items = (String[]) dialog.getResult();
			for (int i = 0; i < items.length; i++) {
				String item = items[i];
				// The items are read again for each result, so a duplicate inside one dialog
				// result is added only once: a result of ["a", "a"] on an empty list adds a single
				// "a".
				String[] existentItems = control.lib_list.getItems();
				boolean found = false;
				for (int ii = 0; ii < existentItems.length; ii++) {
					String existentItem = existentItems[ii];
					if (existentItem.equals(item)) {
						found = true;
					}
				}
				if (!found)
					control.lib_list.add(item);
			}
		}
	}

	public void update() {
		// Only the empty case disables the remove button; it is enabled again only by a list
		// selection in handleEvent.
		if (control.lib_list.getItemCount() == 0) {
			control.lib_remove.setEnabled(false);
			setPageComplete(false);
		} else {
			setPageComplete(true);
		}
	}

	@Override
	public void handleEvent(Event event) {
		control.lib_remove.setEnabled(true);
	}

}
