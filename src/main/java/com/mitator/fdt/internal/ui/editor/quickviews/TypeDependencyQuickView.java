/*
 * Creates the type dependency popup for an editor, but only when the editor's IScope adapter
 * equals its project.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickviews.AbstractQuickView;
import com.mitator.fdt.ui.editor.quickviews.IQuickViewControl;

import org.eclipse.swt.widgets.Shell;

public class TypeDependencyQuickView extends AbstractQuickView {

	public IQuickViewControl getControl(Shell parent, int shellStyle,
			int treeStyle, IFDTEditor editor) {
		IScope scope = (IScope) editor.getAdapter(IScope.class);
		// In any other case null is returned and no control is opened.
		if (!scope.equals(editor.getProject()))
			return null;
		return new TypeDependencyInformationControl(parent, shellStyle,
				treeStyle, getCommandId(), editor);
	}

}
