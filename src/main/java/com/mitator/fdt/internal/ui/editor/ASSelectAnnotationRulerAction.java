/*
 * Ruler action that jumps to the first quick-fixable problem on the ruler line last clicked and
 * opens quick assist there. run() walks the editor's annotation model and keeps each
 * IProblemAnnotation that starts on that line and reports isQuickFixable. It then puts the caret
 * at the first one and invokes QUICK_ASSIST; with none found it does nothing.
 */
package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class ASSelectAnnotationRulerAction extends Action {
	private IFDTEditor	editor;
	private IVerticalRulerInfo fRuler;

	public ASSelectAnnotationRulerAction(IFDTEditor editor, IVerticalRulerInfo ruler) {
		this.editor = editor;
		fRuler = ruler;
	}
	
	public void run() {
		try {
			// Both this ruler line and getLineOfOffset below are zero-based document lines, so
			// they compare directly.
			int line = fRuler.getLineOfLastMouseButtonActivity();
			IDocument doc = getDocument();
			IDocumentProvider dp = editor.getDocumentProvider();
			IAnnotationModel model = dp.getAnnotationModel(editor.getEditorInput());
			Iterator<?> iterator = model.getAnnotationIterator();
			List<Annotation> problemAnnotations = new ArrayList<Annotation>();
			while(iterator.hasNext()) {
				Annotation annotation = (Annotation)iterator.next();
				// Only an annotation's start offset is checked, so a problem spanning several
				// lines matches only on its first line.
				int offset = model.getPosition(annotation).getOffset();
				int annotationLine = doc.getLineOfOffset(offset);
				if(annotationLine == line && annotation instanceof IProblemAnnotation) {
					IProblemAnnotation problemAnnotation = (IProblemAnnotation)annotation;
					if(problemAnnotation.isQuickFixable()) {
						problemAnnotations.add(annotation);
					}
				}
			}
			if(problemAnnotations.size() == 0) {
				return;
			}
			// The first match in the model's iteration order wins; a zero-length selection places
			// the caret so quick assist works at that offset.
			int offset = model.getPosition(problemAnnotations.get(0)).getOffset();
			editor.selectAndReveal(offset, 0);
			editor.doOperation(ISourceViewer.QUICK_ASSIST);
		} catch(BadLocationException e) {
			FDTUIPlugin.log(e);
			return;
		}
	}
	protected IDocument getDocument() {

		IDocumentProvider p = editor.getDocumentProvider();
		return p.getDocument(editor.getEditorInput());

	}

}
