/*
 * Base for editor action delegates: it remembers the active editor when it is an IFDTEditor and
 * exposes that editor's document, file and caret offset to subclasses.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public abstract class ASActionDelegate implements IEditorActionDelegate {

	private IFDTEditor asEditor;

	
	/**
	 * Any other editor resets the field to null; the getters below dereference it unchecked, so
	 * they may only be called while an FDT editor is active.
	 */
	public void setActiveEditor( IAction action, IEditorPart targetEditor ) {
		if (targetEditor instanceof IFDTEditor)
			asEditor = (IFDTEditor) targetEditor;
		else 
			asEditor = null;
	}
	
	public void selectionChanged( IAction action, ISelection selection ) {
		
	}
	
	public IFDTEditor getEditor() {
		return asEditor;
	}
	
	public Document getDocument() {
		// The cast requires the document provider to return a concrete Document.
		return (Document) asEditor.getDocumentProvider().getDocument( asEditor.getEditorInput() );
	}
	
	public IFile getFile() {
		return asEditor.getEditorFile();
	}
	
	public int getOffset() {
		// The selection must be a TextSelection; its offset is the start of the selection, or the
		// caret position when nothing is selected.
		TextSelection sel_uti = (TextSelection) asEditor.getSelectionProvider().getSelection();
		return sel_uti.getOffset();
	}
}
