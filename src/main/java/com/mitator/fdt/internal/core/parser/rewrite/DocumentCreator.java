/*
 * Turns an edit DOM into a new, formatted document. The DOM is attached to a fresh dummy root, and
 * the rewriter computes one text edit for that root. The edit is applied to the root's document,
 * and then the class formatter rewrites the result. Formatting runs only after the edit is
 * applied, because it reads the document's text.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.rewrite.DummyRoot;
import com.mitator.fdt.core.dom.rewrite.IDocumentCreator;
import com.mitator.fdt.core.dom.rewrite.IEditDOM;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.format.FormatterException;
import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;

public class DocumentCreator implements IDocumentCreator {

	private final IFlashProjectServiceFactory languageStrategie;

	public DocumentCreator(IFlashProjectServiceFactory languageStrategie) {
		this.languageStrategie = languageStrategie;
	}

	public IDocument createFrom(IEditDOM dom) throws MalformedTreeException, BadLocationException {
		IRewriter rewriter = languageStrategie.getRewriter();
		DummyRoot root = new DummyRoot();
		IDocument document = root.getCompilationUnit().getDocument();
		dom.addTo(root);
		final TextEdit textEdit = rewriter.rewrite(root);
		textEdit.apply(document);
		// A formatter failure is logged and the unformatted document is returned. Errors from
		// applying the rewrite edit are not caught and propagate to the caller.
		try {
			IFormatter formatter = languageStrategie.getFormatter(FileType.CLASS);
			final TextEdit formatEdit = formatter.format(document);
			formatEdit.apply(document);
		} catch (FormatterException e) {
			FDTCorePlugin.log(e);
		}
		return document;
	}
}
