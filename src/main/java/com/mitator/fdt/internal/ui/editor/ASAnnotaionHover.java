/*
 * Supplies the text shown when hovering over a line in the editor's vertical ruler. getHoverInfo
 * asks getAnnotationAt for the parser error and warning annotations that start on the hovered
 * line, then returns one annotation as its plain text or several as an HTML-style list. Every
 * lookup goes through the IFDTEditor given to the constructor, and the protected helpers reach the
 * annotation access adapter, the marker annotation model and the document through that same
 * editor.
 */
package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationAccess;
import org.eclipse.jface.text.source.IAnnotationAccessExtension;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 *        Annotation hover of the ActionScript Plug-in
 */
public class ASAnnotaionHover implements IAnnotationHover {

	private IFDTEditor editor;
	
	public ASAnnotaionHover(IFDTEditor editor) {
		this.editor = editor;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.source.IAnnotationHover#getHoverInfo(org.eclipse.jface.text.source.ISourceViewer, int)
	 */
	public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {
		// Null means the editor had no annotation model and an empty list means nothing matched;
		// both yield null, so no hover appears.
		List<Annotation> ta = getAnnotationAt(lineNumber);
		if (ta != null && !ta.isEmpty() ) {
			if (ta.size() > 1) {
				// With two annotations the result is "Multiple
				// annotations:<br><li>A</li><li>B</li>", each item holding one annotation's text.
				String result = "Multiple annotations:<br>";
				for (Iterator<Annotation> iter = ta.iterator(); iter.hasNext(); ) {
					result += "<li>" + iter.next().getText() + "</li>";
				}
				return result;
			} else {
				return ta.get(0).getText();
			}
		}
		return null;
	}
	
	
	private List<Annotation> getAnnotationAt(int lineNumber) {
		List<Annotation> flashAnnotations = new ArrayList<Annotation>();
		IAnnotationModel model = editor.getAnnotationModel();
		if(model == null) return null;
		// Every annotation in the model is checked, but its line comes from its start offset only,
		// so an annotation spanning several lines shows only on its first line.
		for (Iterator<?> iter = model.getAnnotationIterator(); iter.hasNext();	) {
			Annotation annotation = (Annotation) iter.next();
			try {
				// only parser errors and warnings on the given line are shown
				if ((annotation.getType().equals("com.mitator.fdt.core.annotation.parserError")
								|| annotation.getType().equals("com.mitator.fdt.core.annotation.parserWarning"))
								&& editor.getDocument().getLineOfOffset(model.getPosition(annotation).offset) == lineNumber)
					flashAnnotations.add(annotation);
			} catch (BadLocationException e) {
				// A position outside the current document is logged and that annotation is
				// skipped, while the rest are still checked.
				FDTUIPlugin.log(e);
			}
		}
		return flashAnnotations;
	}
	
	
	/**
	 * Returns the editor's annotation access adapter if it supports the
	 * extension interface.
	 * 
	 * @return an annotation access extension or <code>null</code>
	 */
	protected IAnnotationAccessExtension getAnnotationAccessExtension() {
		Object adapter = editor.getAdapter(IAnnotationAccess.class);
		if (adapter instanceof IAnnotationAccessExtension)
			return (IAnnotationAccessExtension)adapter;
		return null;
	}
	
	
	/**
	 * Returns null when the provider's model for the editor input is not marker based.
	 */
	protected AbstractMarkerAnnotationModel getAnnotationModel() {
		IDocumentProvider p = editor.getDocumentProvider();
		IAnnotationModel model = p.getAnnotationModel(editor.getEditorInput());
		if (model instanceof AbstractMarkerAnnotationModel) return (AbstractMarkerAnnotationModel)model;
		return null;
	}
	
	/**
	 * Reads the document from the document provider for the editor input rather than from the
	 * editor itself.
	 */
	protected IDocument getDocument() {
		IDocumentProvider p = editor.getDocumentProvider();
		return p.getDocument(editor.getEditorInput());
	}
	
}
