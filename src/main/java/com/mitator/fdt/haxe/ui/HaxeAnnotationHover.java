/*
 * Supplies vertical-ruler hover text for a line of a HaxeEditor. It collects the annotations of
 * type "com.mitator.fdt.haxe.ui.error" whose start offset lies on that line. A single match is
 * shown by its own text; several are shown as an HTML list under a heading. The three protected
 * getters reach the editor's annotation access, its marker annotation model and its document
 * through the editor and its document provider.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.ui.FDTUIPlugin;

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

public class HaxeAnnotationHover implements IAnnotationHover {

	private HaxeEditor editor;

	public HaxeAnnotationHover(HaxeEditor editor) {
		this.editor = editor;
	}

	public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {
		// The line number is compared with IDocument.getLineOfOffset, so both are counted from
		// zero.
		List<Annotation> annotations = getAnnotationAt(lineNumber);
		if (!annotations.isEmpty()) {
			if (annotations.size() > 1) {
				String result = "Multiple annotations:<br>";
				Iterator<Annotation> iter = annotations.iterator();
				while (iter.hasNext()) {
					result += "<li>" + iter.next().getText() + "</li>";
				}
				return result;
			} else
				return annotations.get(0).getText();
		}
		// Returning null means no hover is shown for the line.
		return null;
	}

	private List<Annotation> getAnnotationAt(int lineNumber) {
		List<Annotation> flashAnnotations = new ArrayList<Annotation>();
		IAnnotationModel model = editor.getAnnotationModel();
		// With no model the list stays empty, so getHoverInfo returns null.
		if (model == null)
			return flashAnnotations;
		@SuppressWarnings("rawtypes")
		Iterator iter = model.getAnnotationIterator();
		while (iter.hasNext()) {
			Annotation annotation = (Annotation) iter.next();
			try {
				// Only this error type is collected. Only the start offset is checked, so an
				// annotation spanning several lines matches only its first line.
				if (annotation.getType().equals(
						"com.mitator.fdt.haxe.ui.error")) {
					if (editor.getDocument().getLineOfOffset(
							model.getPosition(annotation).offset) == lineNumber)
						flashAnnotations.add(annotation);
				}
			} catch (BadLocationException e) {
				// A bad offset is logged and only that annotation is skipped; the loop goes on.
				FDTUIPlugin.log(e);
			}
		}
		return flashAnnotations;
	}

	/**
	 * Null when the editor's annotation-access adapter does not implement the extension interface.
	 */
	protected IAnnotationAccessExtension getAnnotationAccessExtension() {
		Object adapter = editor.getAdapter(IAnnotationAccess.class);
		if (adapter instanceof IAnnotationAccessExtension)
			return (IAnnotationAccessExtension) adapter;
		return null;
	}

	protected AbstractMarkerAnnotationModel getAnnotationModel() {
		IDocumentProvider provider = editor.getDocumentProvider();
		IAnnotationModel model = provider.getAnnotationModel(editor
				.getEditorInput());
		// Null for any other kind of annotation model.
		if (model instanceof AbstractMarkerAnnotationModel)
			return (AbstractMarkerAnnotationModel) model;
		return null;
	}

	protected IDocument getDocument() {
		IDocumentProvider provider = editor.getDocumentProvider();
		return provider.getDocument(editor.getEditorInput());
	}
}
