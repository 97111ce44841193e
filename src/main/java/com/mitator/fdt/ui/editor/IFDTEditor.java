package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.parser.ICompilationUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.INavigationLocationProvider;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorExtension;
import org.eclipse.ui.texteditor.ITextEditorExtension2;
import org.eclipse.ui.texteditor.ITextEditorExtension3;
import org.eclipse.ui.texteditor.ITextEditorExtension4;

/**
 * Represents an editor that edits documents in files
 * 
 */
public interface IFDTEditor extends ITextEditor, IReusableEditor,
		ITextEditorExtension, ITextEditorExtension2, ITextEditorExtension3,
		ITextEditorExtension4, INavigationLocationProvider, IReconcileListener {

	/**
	 * IFDTEditor gathers the JFace text editor extensions with reconcile callbacks, so callers
	 * need one cast to reach viewer, document, file and compilation unit.
	 */
	public IAnnotationModel getAnnotationModel();

	public StyledText getTextWidget();

	public IFile getEditorFile();

	public IProject getProject();

	public IDocument getDocument();

	public ICompilationUnit getCompilationUnit();

	/**
	 * Listeners registered here must be removed through removeParserUpdateListener with the same
	 * instance.
	 */
	void addParserUpdateListener(IParserUpdateListener l);

	void removeParserUpdateListener(IParserUpdateListener l);

	/**
	 * @return The line delimiter ("\n" or "\r\n") that the editor would prefer
	 *         for example for insertion of the completion text.
	 */
	public String getPreferedLineDelimiter();

	/**
	 * Updates annotations and the preference symbol occurrences state
	 */
	public void updateInUI();

	/**
	 * Delegates operation to slave source viewers
	 * 
	 * @param operation
	 */
	public void doOperation(int operation);
	
	/**
	 * Counterpart of doOperation, taking the same operation code.
	 */
	public boolean canDoOperation(int operation);

	/**
	 * @param selection
	 * @return The metadata or tag with the given selection if it exists
	 */
	public CommonNode getSelectedElement(ITextSelection selection);

	/**
	 * Some editors need the caret to be updated later with a delay
	 * 
	 * @return true if the caret must be updated delayed
	 */
	public boolean isDelayedCaretUpdated();

	public ISourceViewer getViewer();

	public void setStatusLineErrorMessage(String msg);

	public void updateAnnotations();

	/**
	 * setBuildDirty, isBuildDirty and forceBuilded all act on the editor's build state.
	 */
	public void setBuildDirty();

	public boolean isBuildDirty();

	public void forceBuilded();

	/**
	 * Takes an integer cursor id rather than a Cursor object.
	 */
	public void setCursor(int cursorID);

	/**
	 * Get an IFDTEditorPositionObject
	 */
	public Object getPositionObject();

	/**
	 * Set an IFDTEditorPositionObject
	 */
	public void setPositionObject(Object obj);

}
