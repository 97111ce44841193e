/*
 * Configures the shared resource-selection dialog for adding SWCs to a project, supplying its
 * title, its label text, an SWCFilter over the given classpath and the OK check.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.resources.IBaseClasspath;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class SWCSelectDialog extends AbstractResourceSelectDialog {
	private final IBaseClasspath classpath;

	public SWCSelectDialog(Shell parent, int style, IBaseClasspath classpath) {
		super(parent, style);
		this.classpath = classpath;
	}

	@Override
	protected String getShellTitle() {
		return "Add SWCs";
	}

	@Override
	protected String getLabelText() {
		return "Select one or more SWCs to add to the Project.";
	}

	@Override
	protected SWCFilter getFilter() {
		return new SWCFilter(classpath);
	}

	/**
	 * Only the first selected element is checked, since SWCFilter already limits the visible files
	 * to SWCs that are not yet registered.
	 */
	@Override
	protected boolean isSelectionAppropiate(IStructuredSelection selection) {
		return selection.getFirstElement() instanceof IFile;
	}
}
