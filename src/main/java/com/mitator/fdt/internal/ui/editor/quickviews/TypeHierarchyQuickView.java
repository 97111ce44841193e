/*
 * Factory for the type hierarchy quick view: it builds a TypeHierarchyInformationControl with the
 * given shell, styles, editor and its command id only when the editor's IScope adapter equals the
 * editor's project, and returns null otherwise.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickviews.AbstractQuickView;
import com.mitator.fdt.ui.editor.quickviews.IQuickViewControl;

import org.eclipse.swt.widgets.Shell;

/**
 * Factory class to create the type hierarchy information control
 * 
 */
public class TypeHierarchyQuickView extends AbstractQuickView {
	/**
	 * {@inheritDoc}
	 */
	public IQuickViewControl getControl(Shell parent, int shellStyle,
			int treeStyle, IFDTEditor editor) {
		if (editor.getAdapter(IScope.class).equals(editor.getProject())) {
			return new TypeHierarchyInformationControl(parent,
					shellStyle, treeStyle, getCommandId(), editor);
		} else {
			return null;
		}
	}

}
