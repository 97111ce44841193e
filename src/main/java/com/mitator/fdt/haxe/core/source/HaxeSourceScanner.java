/*
 * Scans a document from offset zero for leading package and import statements and reports each
 * one, with its region, to an IHaxeSourceCallback. It stops at the first word that is neither
 * keyword. Every read and skip goes through DocumentUtils with the DEFAULT_CONTENT matcher.
 */
package com.mitator.fdt.haxe.core.source;

import com.mitator.fdt.haxe.core.utils.CharMatcher;
import com.mitator.fdt.haxe.core.utils.DocumentUtils;
import com.mitator.fdt.haxe.core.utils.Matcher;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public class HaxeSourceScanner {
	private static final CharMatcher MATCH_SEMICOLON = CharMatcher.is(';');
	private static final CharMatcher MATCH_SEMICOLON_OR_WS = MATCH_SEMICOLON.or(CharMatcher.WHITESPACE);
	
	private static final Matcher<String> DEFAULT_CONTENT = Matcher
			.is(IDocument.DEFAULT_CONTENT_TYPE);

	private final IDocument doc;

	public HaxeSourceScanner(IDocument document) {
		this.doc = document;
	}

	/**
	 * Each pass skips whitespace, reads an identifier and, for package or import, reads the name
	 * up to whitespace or a semicolon, then skips any trailing whitespace and semicolons.
	 */
	public void readHeader(IHaxeSourceCallback callback) {
		try {
			int offset = 0;
			int startOffset = 0;
			StringBuilder buf = new StringBuilder();
			while (true) {
				offset = DocumentUtils.skipForwardsWhile(doc, DEFAULT_CONTENT,
						offset, CharMatcher.WHITESPACE);
				startOffset = offset;
				buf.setLength(0);
				offset = DocumentUtils.readForwardsWhile(doc, DEFAULT_CONTENT,
						offset, CharMatcher.JAVA_IDENTIFIER, buf);
				String keyword = buf.toString();
				if ("package".equals(keyword) || "import".equals(keyword)) { //$NON-NLS-1$ //$NON-NLS-2$
					offset = DocumentUtils.skipForwardsWhile(doc,
							DEFAULT_CONTENT, offset, CharMatcher.WHITESPACE);
					buf.setLength(0);
					offset = DocumentUtils.readForwardsWhile(doc,
							DEFAULT_CONTENT, offset,
							MATCH_SEMICOLON_OR_WS.invert(), buf);
					String packageName = buf.toString();
					offset = DocumentUtils.skipForwardsWhile(doc,
							DEFAULT_CONTENT, offset, CharMatcher.WHITESPACE);
					offset = DocumentUtils.skipForwardsWhile(doc,
							DEFAULT_CONTENT, offset, MATCH_SEMICOLON);
					// For "import a.B;" starting at 0, the length is 11, which covers the
					// semicolon.
					int length = offset - startOffset;
					if ("import".equals(keyword)) //$NON-NLS-1$
						callback.handleImportStatement(packageName, startOffset,
								length);
					else if ("package".equals(keyword)) //$NON-NLS-1$
						callback.handlePackageDeclaration(packageName,
								startOffset, length);
				} else
					break;
			}
			// Here startOffset is the start of the first word that is not a keyword, such as
			// "class". If a BadLocationException occurs, this call is skipped.
			callback.headerTerminated(startOffset);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
}
