package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;

/**
 * Looks up, opens and saves the editors for workspace files and their documents.
 */
public interface IFDTEditorRepository {

	/**
	 * The element is typed Object, so any kind of element may be passed in.
	 */
	IFDTEditor openEditorForElement(Object element);

	IFDTEditor openEditor(IFile file);

	IFDTEditor openEditor(ICompilationUnit cu);

	IFDTEditor getEditor(IFile file);

	IDocument getEditorDocument(IFile file);

	void saveAllEditors();

	/**
	 * Check of all registered editors are all saved.
	 * 
	 * @return true, if all editors are saved (Close is safe).
	 */
	boolean areAllEditorsSaved();

	/**
	 * Companion to areAllEditorsSaved, listing the files whose editors hold changes.
	 */
	public List<IFile> getAllUnsavedFiles();

	void refreshAllEditors();

	void refreshEditorWithDocument(IDocument doc);

	/**
	 * Sets the editors annotation model containing problem annotations after
	 * builder
	 */
	public void updateAnnotations(IDocument document);

	/**
	 * Releases all editors on workbench shutdown
	 */
	public void forceCloseAllWithoutSave();

}
