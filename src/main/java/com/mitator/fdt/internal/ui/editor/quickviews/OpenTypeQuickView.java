/*
 * Creates the open-type popup only when the editor's IScope adapter equals the editor's project;
 * otherwise getControl returns null and no popup is built. The command id becomes the control's
 * constraint.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickviews.AbstractQuickView;
import com.mitator.fdt.ui.editor.quickviews.IQuickViewControl;

import org.eclipse.swt.widgets.Shell;

public class OpenTypeQuickView extends AbstractQuickView {

	public IQuickViewControl getControl(Shell parent, int shellStyle, int treeStyle, IFDTEditor editor) {
        if (editor.getAdapter(IScope.class).equals(editor.getProject())) {
            return new OpenTypeInformationControl(parent, shellStyle, treeStyle, getCommandId(), editor);
        }
        return null;
	}
}
