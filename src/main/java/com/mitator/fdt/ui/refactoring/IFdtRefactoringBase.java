/*
 * Supplies a refactoring with its working context: project, editor, current offset, length and
 * selection, plus the document and parsed compilation unit that the edits target.
 */
package com.mitator.fdt.ui.refactoring;

import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;

public interface IFdtRefactoringBase {

	public IProject getProject();

	public IFDTEditor getEditor();

	public int getOffset();

	public int getLength();

	public ISelection getSelection();

	public IDocument getDocument();

	public ICompilationUnit getCompilationUnit();

}
