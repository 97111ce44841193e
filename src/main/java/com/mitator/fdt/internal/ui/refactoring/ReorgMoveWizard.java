/*
 * Builds the move refactoring wizard, whose single input page lets the user pick a destination and
 * toggle reference updates. The page reads everything from the refactoring's FDTMoveProcessor.
 * When the processor has no destination yet, the page shows the inherited destination tree;
 * otherwise it shows only an empty composite. In both cases it adds an Update references checkbox
 * if the processor supports reference updates. Each destination selection is pushed into the
 * processor through verifyDestination, after which updateUIStatus re-syncs the checkbox's enabled
 * state and the processor's update flag.
 */
package com.mitator.fdt.internal.ui.refactoring;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.refactoring.FDTMoveProcessor;
import com.mitator.fdt.core.refactoring.ICreateTargetQuery;
import com.mitator.fdt.core.refactoring.IReorgDestinationValidator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.MoveRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ReorgMoveWizard extends RefactoringWizard {

	public ReorgMoveWizard(MoveRefactoring ref) {
		// The style bits combine a fixed flag with one that computeHasPreviewPage contributes only
		// when the processor cannot update references.
		super(
				ref,
				4 | computeHasPreviewPage(ref));
		setDefaultPageTitle("Move");
	}
	
	private static int computeHasPreviewPage(MoveRefactoring refactoring) {
		FDTMoveProcessor processor = refactoring
				.getAdapter(FDTMoveProcessor.class);
		// Returns 16 when references cannot be updated and 0 otherwise, so that bit is OR'd into
		// the style only in the first case.
		if (processor.canUpdateReferences()) {
			return 0;
		} else {
			return 16;
		}
	}

	protected void addUserInputPages() {
		// Only one user input page is added.
		addPage(new MoveInputPage());
	}

	/**
	 * Destination page built on ReorgUserInputPage; apart from the checkbox and the create-target
	 * query, all of its state lives in the processor returned by getFDTMoveProcessor.
	 */
	static class MoveInputPage extends ReorgUserInputPage {

		private static final String PAGE_NAME = "MoveInputPage"; //$NON-NLS-1$

		private Button fReferenceCheckbox;
		private ICreateTargetQuery fCreateTargetQuery;

		public MoveInputPage() {
			super(PAGE_NAME);
		}

		private FDTMoveProcessor getFDTMoveProcessor() {
			// Assumes the page's refactoring is a MoveRefactoring whose processor is an
			// FDTMoveProcessor; any other combination throws ClassCastException.
			return (FDTMoveProcessor) ((MoveRefactoring) getRefactoring())
					.getMoveProcessor();
		}

		protected Object getInitiallySelectedElement() {
			return getFDTMoveProcessor().getCommonParentForInputElements();
		}

		protected IDeclaration[] getJavaElements() {
			return getFDTMoveProcessor().getJavaElements();
		}

		protected IResource[] getResources() {
			return getFDTMoveProcessor().getResources();
		}

		protected IReorgDestinationValidator getDestinationValidator() {
			return getFDTMoveProcessor();
		}

		protected boolean performFinish() {
			boolean result = super.performFinish();
			// A cancel inside the processor still counts as a finished page, so the wizard closes
			// instead of staying open.
			if (result || getFDTMoveProcessor().wasCanceled())
				return true;
			return false;
		}

		protected RefactoringStatus verifyDestination(Object selected) {
			FDTMoveProcessor processor = getFDTMoveProcessor();
			RefactoringStatus refactoringStatus;
			// Selections that are not resources, such as declarations, are rejected with a fatal
			// status keyed ReorgMoveWizard_4.
			if (selected instanceof IResource) {
				refactoringStatus = processor.setDestination((IResource) selected);
			} else {
				refactoringStatus = RefactoringStatus.createFatalErrorStatus("ReorgMoveWizard_4");
			}
			// Runs for both accepted and rejected selections, so the checkbox follows what the
			// processor currently allows.
			updateUIStatus();
			return refactoringStatus;
		}

		final void updateUIStatus() {
			getRefactoringWizard().setForcePreviewReview(false);
			FDTMoveProcessor processor = getFDTMoveProcessor();
			// The checkbox exists only if the processor supported reference updates when the page
			// was built; while it is disabled, the processor's flag is forced to false whatever
			// the check state.
			if (fReferenceCheckbox != null) {
				fReferenceCheckbox.setEnabled(canUpdateReferences());
				processor.setUpdateReferences(fReferenceCheckbox.getEnabled()
						&& fReferenceCheckbox.getSelection());
			}
		}

		private void addUpdateReferenceComponent(Composite result) {
			final FDTMoveProcessor processor = getFDTMoveProcessor();
			// When updates are unsupported no checkbox is created, leaving fReferenceCheckbox null
			// for updateUIStatus.
			if (!processor.canUpdateReferences())
				return;
			fReferenceCheckbox = new Button(result, SWT.CHECK);
			fReferenceCheckbox.setText("Update references");
			// The initial check state mirrors the processor's current flag.
			fReferenceCheckbox.setSelection(processor.getUpdateReferences());
			fReferenceCheckbox.setEnabled(canUpdateReferences());
			fReferenceCheckbox.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					processor.setUpdateReferences(((Button) e.widget).getSelection());
					updateUIStatus();
				}
			});
		}

		public void createControl(Composite parent) {
			// A preset destination hides the tree; fCreateTargetQuery is set only on the tree
			// path, and addLabel tests it.
			boolean showDestinationTree = !getFDTMoveProcessor()
					.hasDestinationSet();
			Composite result;
			if (showDestinationTree) {
				// Set before super.createControl so that addLabel, if the superclass calls it
				// while building the page, already sees the query.
				fCreateTargetQuery = getFDTMoveProcessor()
						.getCreateTargetQuery();
				super.createControl(parent);
				getTreeViewer().getTree().setFocus();
				result = (Composite) super.getControl();
			} else {
				// Without the tree the page has to set up its own dialog units, composite and
				// layout.
				initializeDialogUnits(parent);
				result = new Composite(parent, SWT.NONE);
				setControl(result);
				result.setLayout(new GridLayout());
				Dialog.applyDialogFont(result);
			}
			// setControl and the dialog font are applied again after the checkbox is added, so the
			// new button also gets the dialog font.
			addUpdateReferenceComponent(result);
			setControl(result);
			Dialog.applyDialogFont(result);
		}

		protected Control addLabel(Composite parent) {
			// With a create-target query, the label goes into a margin-free, two-column row
			// spanning the page width, with the label in the first cell.
			if (fCreateTargetQuery != null) {
				Composite firstLine = new Composite(parent, SWT.NONE);

				GridLayout layout = new GridLayout(2, false);
				layout.marginWidth = 0;
				layout.marginHeight = 0;
				firstLine.setLayout(layout);
				firstLine.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

				Control label = super.addLabel(firstLine);
				label.addTraverseListener(new TraverseListener() {
					public void keyTraversed(TraverseEvent e) {
						// Pressing the label's mnemonic moves focus straight into the destination
						// tree and cancels the default traversal.
						if (e.detail == SWT.TRAVERSE_MNEMONIC && e.doit) {
							e.detail = SWT.TRAVERSE_NONE;
							getTreeViewer().getTree().setFocus();
						}
					}
				});
				// The row composite is returned instead of the label, so callers lay out the whole
				// line.
				return firstLine;
			} else {
				return super.addLabel(parent);
			}
		}

		private boolean canUpdateReferences() {
			return getFDTMoveProcessor().canUpdateReferences();
		}
	}

}
