/*
 * Completion proposal that replaces a span of the document with a Haxe keyword and leaves the
 * caret right after it; the keyword itself is the display string.
 */
package com.mitator.fdt.haxe.ui;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class KeywordCompletionProposal implements ICompletionProposal {

	private final int offset;

	private final String keyword;

	private int replaceLength;

	public KeywordCompletionProposal(int offset, int replaceLength,
			String keyword) {
		super();
		this.offset = offset;
		this.replaceLength = replaceLength;
		this.keyword = keyword;
	}

	public void apply(IDocument document) {
		try {
			IDocumentExtension4 docExt4 = null;
			DocumentRewriteSession rewriteSession = null;
			// When the document supports rewrite sessions, the replacement is wrapped in a
			// sequential session; other documents are edited directly.
			if (document instanceof IDocumentExtension4) {
				docExt4 = (IDocumentExtension4) document;
				rewriteSession = docExt4
						.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);
			}
			// Example: offset 10, replaceLength 2 and keyword "return" turn a typed "re" into
			// "return", and getSelection then puts the caret at 10 + 6 = 16.
			document.replace(offset, replaceLength, keyword);
			if (docExt4 != null && rewriteSession != null) {
				docExt4.stopRewriteSession(rewriteSession);
			}
		} catch (BadLocationException e) {
			// ignore
		}
	}

	public Point getSelection(IDocument document) {
		return new Point(offset + keyword.length(), 0);
	}

	public String getAdditionalProposalInfo() {
		return "HaXe Keyword: " + keyword;
	}

	public String getDisplayString() {
		return keyword;
	}

	public Image getImage() {
		return null;
	}

	public IContextInformation getContextInformation() {
		return null;
	}

}
