/*
 * A folder tree whose contents and checks come from subclasses. createControl hands the
 * destination validator to the content provider and makes the moved declarations the tree's input,
 * or the moved resources when there are no declarations. It then sets the initial selection
 * through the viewer, so that it runs the same listener as a click. destinationChanged turns each
 * selection into a status through verifyDestination. The abstract methods are called from
 * createControl, so they must be able to answer by then.
 */
package com.mitator.fdt.internal.ui.refactoring;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.refactoring.IReorgDestinationValidator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Input page of a move: a tree of the workspace's folders to choose the destination from. Each
 * selection is handed to verifyDestination; the page is complete while its status is not fatal.
 */
public abstract class ReorgUserInputPage extends UserInputWizardPage {

	private TreeViewer viewer;

	public ReorgUserInputPage(String pageName) {
		super(pageName);
	}

	/**
	 * The folder selected when the page opens.
	 */
	protected abstract Object getInitiallySelectedElement();

	/**
	 * The declarations that are moved.
	 */
	protected abstract IDeclaration[] getJavaElements();

	/**
	 * The resources that are moved.
	 */
	protected abstract IResource[] getResources();

	/**
	 * Handed to the tree's content provider once, in createControl.
	 */
	protected abstract IReorgDestinationValidator getDestinationValidator();

	/**
	 * Checks the chosen destination and hands it to the processor.
	 */
	protected abstract RefactoringStatus verifyDestination(Object selected);

	public void createControl(Composite parent) {
		// Needed before the convert*ToPixels calls below, which use the font metrics it records.
		initializeDialogUnits(parent);
		Composite result = new Composite(parent, SWT.NONE);
		setControl(result);
		result.setLayout(new GridLayout());

		addLabel(result);

		viewer = new TreeViewer(result, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		// About 40 characters wide and 15 lines high in the dialog font.
		data.widthHint = convertWidthInCharsToPixels(40);
		data.heightHint = convertHeightInCharsToPixels(15);
		viewer.getTree().setLayoutData(data);
		viewer.setContentProvider(new DestinationContentProvider(getDestinationValidator()));
		viewer.setLabelProvider(new WorkbenchLabelProvider());
		// Sorts siblings with the default comparator, which orders them by label text.
		viewer.setComparator(new org.eclipse.jface.viewers.ViewerComparator());
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				destinationChanged((IStructuredSelection) event.getSelection());
			}
		});
		IDeclaration[] declarations = getJavaElements();
		// Declarations are used when there is at least one; otherwise the resources become the
		// input. The cast only widens the type for setInput.
		viewer.setInput(declarations != null && declarations.length > 0 ? (Object) declarations : getResources());

		Object initial = getInitiallySelectedElement();
		if (initial != null) {
			// Setting the selection fires the selection listener, so the initial destination is
			// verified like a user's choice; true also reveals it in the tree.
			viewer.setSelection(new StructuredSelection(initial), true);
		} else {
			// With no initial destination Finish stays off until the user picks one.
			setPageComplete(false);
		}
		Dialog.applyDialogFont(result);
	}

	/**
	 * The line above the tree.
	 */
	protected Control addLabel(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		// The ampersand makes C the label's mnemonic.
		label.setText("&Choose destination:");
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return label;
	}

	private void destinationChanged(IStructuredSelection selection) {
		Object selected = selection.getFirstElement();
		// An empty selection leaves no destination, so the page cannot complete.
		if (selected == null) {
			setPageComplete(false);
			return;
		}
		RefactoringStatus status = verifyDestination(selected);
		setPageComplete(status);
	}

	/**
	 * For subclasses; null until createControl has run.
	 */
	protected TreeViewer getTreeViewer() {
		return viewer;
	}
}
