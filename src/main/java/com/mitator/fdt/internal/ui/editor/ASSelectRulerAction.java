/*
 * Ruler action delegate that creates an ASSelectAnnotationRulerAction for FDT editors; for any
 * other text editor createAction returns null, so no action is created.
 */
package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

public class ASSelectRulerAction extends AbstractRulerActionDelegate {

	protected IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
		if (editor instanceof IFDTEditor) { 
			return new ASSelectAnnotationRulerAction((IFDTEditor)editor, rulerInfo);
		}
		return null;
	}

}
