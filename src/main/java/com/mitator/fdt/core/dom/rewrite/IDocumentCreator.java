/*
 * Builds an IDocument from an IEditDOM, letting MalformedTreeException and BadLocationException
 * propagate to the caller.
 */
package com.mitator.fdt.core.dom.rewrite;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MalformedTreeException;

public interface IDocumentCreator {
	public IDocument createFrom(IEditDOM editDom) throws MalformedTreeException, BadLocationException;
}
