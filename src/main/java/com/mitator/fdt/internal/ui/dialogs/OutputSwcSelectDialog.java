/*
 * Configures the shared resource-selection dialog to pick the output SWC of a referenced project.
 * The base dialog calls these hooks for its title, label, tree filter and OK check, and autoSelect
 * restores an earlier choice.
 */
package com.mitator.fdt.internal.ui.dialogs;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Shell;

public class OutputSwcSelectDialog extends AbstractResourceSelectDialog 
{
	private final IFile preSelection;

	public OutputSwcSelectDialog(Shell parent, int style, IFile preSelection) {
		super(parent, style);
		this.preSelection = preSelection;
	}

	/**
	 * Accepts only a single selected file whose name ends in ".swc", compared case-sensitively; a
	 * multi-selection or a folder is rejected.
	 */
	protected boolean isSelectionAppropiate(IStructuredSelection selection) {
		if (selection.getFirstElement() instanceof IFile) {
			if (selection.size() == 1) {
				return ((IFile) selection.getFirstElement()).getName().endsWith(".swc");
			}
		}

		return false;
	}

	protected ViewerFilter getFilter() {
		return new OutputSWCFilter();
	}

	protected String getLabelText() {
		return new StringBuilder("Select Output SWC of referenced project '").append(fProject.getName()).append("'").toString();
	}

	protected String getShellTitle() {
		return "Select output SWC";
	}

	protected void autoSelect() {
		if (preSelection != null) {
			viewer.setSelection(new StructuredSelection(preSelection));
		}
	}
}
