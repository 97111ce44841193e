package com.mitator.fdt.internal.ui.editor;

import java.util.Collection;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Reads single tokens forwards or backwards from an offset, looking only at characters of the given
 * partition types (other partitions, such as comments and strings, are stepped over). Used by the
 * bracket inserter to look at what stands around the caret.
 */
public class JavaHeuristicScanner {

	/** no token before the bound */
	public static final int TOKEN_EOF = -1;
	public static final int TOKEN_LBRACE = 1;
	public static final int TOKEN_RBRACE = 2;
	public static final int TOKEN_LBRACKET = 3;
	public static final int TOKEN_RBRACKET = 4;
	public static final int TOKEN_LPAREN = 5;
	public static final int TOKEN_RPAREN = 6;
	public static final int TOKEN_SEMICOLON = 7;
	public static final int TOKEN_OTHER = 8;
	public static final int TOKEN_COLON = 9;
	public static final int TOKEN_QUESTIONMARK = 10;
	public static final int TOKEN_COMMA = 11;
	public static final int TOKEN_EQUAL = 12;
	public static final int TOKEN_LESSTHAN = 60;
	public static final int TOKEN_GREATERTHAN = 62;
	/** an identifier, keyword or number */
	public static final int TOKEN_IDENT = 2000;

	private final IDocument fDocument;
	private final Collection<String> fContentTypes;
	private int fPos;

	/**
	 * @param document the document to scan
	 * @param contentTypes the partition types whose characters count; the others are skipped
	 */
	public JavaHeuristicScanner(IDocument document, Collection<String> contentTypes) {
		fDocument = document;
		fContentTypes = contentTypes;
	}

	/**
	 * After nextToken: the offset right after the token found (or the bound). After previousToken:
	 * the offset right before the token found (or before the bound).
	 */
	public int getPosition() {
		return fPos;
	}

	/**
	 * Returns the first token at or after start and before bound (exclusive).
	 */
	public int nextToken(int start, int bound) {
		fPos = start;
		try {
			// skip whitespace and characters of other partitions
			while (fPos < bound && fPos < fDocument.getLength()) {
				char c = fDocument.getChar(fPos);
				if (Character.isWhitespace(c) || !isInScannedPartition(fPos)) {
					fPos++;
					continue;
				}
				if (isIdentifierPart(c)) {
					while (fPos < bound && fPos < fDocument.getLength() && isIdentifierPart(fDocument.getChar(fPos))
							&& isInScannedPartition(fPos)) {
						fPos++;
					}
					return TOKEN_IDENT;
				}
				fPos++;
				return getSymbol(c);
			}
		} catch (BadLocationException e) {
			// treated as the end
		}
		fPos = Math.min(bound, fDocument.getLength());
		return TOKEN_EOF;
	}

	/**
	 * Returns the first token at or before start, going backwards down to bound (inclusive).
	 */
	public int previousToken(int start, int bound) {
		fPos = start;
		try {
			while (fPos >= bound && fPos >= 0) {
				char c = fDocument.getChar(fPos);
				if (Character.isWhitespace(c) || !isInScannedPartition(fPos)) {
					fPos--;
					continue;
				}
				if (isIdentifierPart(c)) {
					while (fPos >= bound && fPos >= 0 && isIdentifierPart(fDocument.getChar(fPos)) && isInScannedPartition(fPos)) {
						fPos--;
					}
					return TOKEN_IDENT;
				}
				fPos--;
				return getSymbol(c);
			}
		} catch (BadLocationException e) {
			// treated as the end
		}
		fPos = bound - 1;
		return TOKEN_EOF;
	}

	private int getSymbol(char c) {
		switch (c) {
		case '{':
			return TOKEN_LBRACE;
		case '}':
			return TOKEN_RBRACE;
		case '[':
			return TOKEN_LBRACKET;
		case ']':
			return TOKEN_RBRACKET;
		case '(':
			return TOKEN_LPAREN;
		case ')':
			return TOKEN_RPAREN;
		case ';':
			return TOKEN_SEMICOLON;
		case ':':
			return TOKEN_COLON;
		case '?':
			return TOKEN_QUESTIONMARK;
		case ',':
			return TOKEN_COMMA;
		case '=':
			return TOKEN_EQUAL;
		case '<':
			return TOKEN_LESSTHAN;
		case '>':
			return TOKEN_GREATERTHAN;
		default:
			return TOKEN_OTHER;
		}
	}

	private boolean isIdentifierPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$';
	}

	private boolean isInScannedPartition(int offset) throws BadLocationException {
		if (fContentTypes == null || fContentTypes.isEmpty()) {
			return true;
		}
		return fContentTypes.contains(fDocument.getContentType(offset));
	}
}
