/*
 * Handles clicks on the vertical ruler of FDT editors. createAction builds one
 * VerticalRulerClickAction for each editor and ruler. Its run reads the clicked line from the
 * ruler and scans the editor's annotation model twice. A quick-fixable problem annotation starting
 * on that line is selected and quick assist opens, which ends the click. Only when there is no
 * such annotation do the decorator annotations on that line run.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.internal.ui.editor.VerticalRulerDecorationUpdater;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

public class VerticalRulerClickActionDelegate extends
        AbstractRulerActionDelegate {

    /**
     * Keeps the editor only when it is an FDT editor; for any other editor the field is null and
     * run does nothing.
     */
    private class VerticalRulerClickAction extends Action {
        private final IFDTEditor editor;
        private final IVerticalRulerInfo rulerInfo;

        public VerticalRulerClickAction(
                ITextEditor editor,
                IVerticalRulerInfo rulerInfo) {
            this.rulerInfo = rulerInfo;
            if (editor instanceof IFDTEditor) {
                this.editor = (IFDTEditor) editor;
            }
            else {
                this.editor = null;
            }
        }

        @Override
        public void run() {

            try {
                if (editor == null) {
                    return;
                }
                IDocument document = editor.getDocument();
                int lastLine = rulerInfo.getLineOfLastMouseButtonActivity();
                int lineOffset = document.getLineOffset(lastLine);
                int lineLength = document.getLineLength(lastLine);
                IAnnotationModel model = editor.getAnnotationModel();
                Iterator<?> annotationIterator = model.getAnnotationIterator();
                // First pass: the first quick-fixable problem in iterator order wins, so other
                // problems on the same line are not offered.
                while (annotationIterator.hasNext()) {
                    Object o = annotationIterator.next();
                    if (o instanceof Annotation
                            && o instanceof IProblemAnnotation) {
                        IProblemAnnotation p = (IProblemAnnotation) o;
                        if (p.isQuickFixable()) {
                            Annotation a = (Annotation) o;
                            Position position = model.getPosition(a);
                            // An annotation counts as on the line when its start offset lies in
                            // this half-open range. getLineLength includes the line delimiter.
                            if (position.offset >= lineOffset
                                    && position.offset < lineOffset
                                            + lineLength) {
                                editor.selectAndReveal(
                                        position.offset,
                                        position.length);
                                // The range is selected even when quick assist cannot run.
                                if (editor.canDoOperation(ISourceViewer.QUICK_ASSIST)) {
                                    editor.doOperation(ISourceViewer.QUICK_ASSIST);
                                }
                                return;
                            }
                        }
                    }
                }
                // Second pass, reached only when no quick fix matched: every decorator annotation
                // starting on the line runs, not just the first.
                annotationIterator = model.getAnnotationIterator();
                while (annotationIterator.hasNext()) {
                    Object o = annotationIterator.next();
                    if (o instanceof VerticalRulerDecorationUpdater.VerticalRulerDecoratorAnnotation) {
                        Position position = model.getPosition((Annotation) o);
                        if (position.offset >= lineOffset
                                && position.offset < lineOffset + lineLength) {
                            VerticalRulerDecorationUpdater.VerticalRulerDecoratorAnnotation a = (VerticalRulerDecorationUpdater.VerticalRulerDecoratorAnnotation) o;
                            a.run();
                        }
                    }
                }
            }
            catch (BadLocationException e) {
                // A line with no valid offset is logged and the click ends.
                FDTUIPlugin.log(e);
            }
        }
    }

    /**
     * Called by AbstractRulerActionDelegate to build the action for the given editor and ruler.
     */
    @Override
    protected IAction createAction(
            ITextEditor editor,
            IVerticalRulerInfo rulerInfo) {
        return new VerticalRulerClickAction(editor, rulerInfo);
    }
}
