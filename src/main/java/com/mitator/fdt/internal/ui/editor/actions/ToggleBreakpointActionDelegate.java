/*
 * Ruler action delegate that wraps the Eclipse debug ToggleBreakpointAction for the editor's
 * document and vertical ruler. It disposes the wrapped action when the active editor changes or
 * when the delegate itself is disposed.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import org.eclipse.debug.ui.actions.ToggleBreakpointAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

public class ToggleBreakpointActionDelegate extends AbstractRulerActionDelegate {

	private ToggleBreakpointAction toggleBreakpointAction;
	private IEditorPart targetEditor;
	
	@Override
	protected IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
		toggleBreakpointAction = new ToggleBreakpointAction(editor, editor.getDocumentProvider().getDocument(null), rulerInfo);
		return toggleBreakpointAction;
	}
	
	 public void setActiveEditor(IAction callerAction, IEditorPart targetEditor) {
	        // The old action is disposed only if an editor was set before; super.setActiveEditor
	        // then builds a new one for the new editor through createAction.
	        if (this.targetEditor != null && toggleBreakpointAction != null) {
	        	toggleBreakpointAction.dispose();
	        	toggleBreakpointAction = null;
	        }
	        this.targetEditor = targetEditor;
	        super.setActiveEditor(callerAction, targetEditor);
	 }
	 
	 public void dispose() {
	    // targetEditor is cleared only when an action exists; super.dispose always runs.
	    if (toggleBreakpointAction != null) {
	      toggleBreakpointAction.dispose();
	      toggleBreakpointAction = null;
	      targetEditor = null;
	    }
	    super.dispose();
	 }
}
