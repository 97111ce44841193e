package com.mitator.fdt.haxe.core.utils;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public class DocumentUtils {

	/**
	 * Advances to the next offset whose content type matches the specified matcher.
	 * @param doc
	 * @param contentType
	 * @param offset
	 * @return an offset {@code > offset} and {@code <= document length}
	 * @throws BadLocationException
	 */
	public static int nextOffset(IDocument doc, Matcher<? super String> contentType, int offset) throws BadLocationException {
		// Pre-increments, so the starting offset itself is never tested. offset must be below the
		// document length, because the exit test only checks for equality with the length.
		do {
			offset++;
			// The document length is returned without asking for its content type, as a
			// past-the-end marker.
			if (offset == doc.getLength())
				break;
		} while (!contentType.match(doc.getContentType(offset)));
		return offset;
	}
	
	/**
	 * Moves back to the previous offset whose content type matches the specified matcher.
	 * @param doc
	 * @param contentType
	 * @param offset
	 * @return an offset {@code >= -1} and {@code < offset}
	 * @throws BadLocationException
	 */
	public static int previousOffset(IDocument doc, Matcher<? super String> contentType, int offset) throws BadLocationException {
		// Pre-decrements, so the starting offset is never tested. offset must be at least 0,
		// because the exit test only checks for -1.
		do {
			offset--;
			if (offset == -1)
				break;
		} while (!contentType.match(doc.getContentType(offset)));
		return offset;
	}
	
	/**
	 * Returns the next offset after the contiguous block of characters that match the specified character matcher,
	 * skipping offsets that are not of the specified content type. The result is either <code>doc</code>'s length
	 * or the first offset of the specified content type whose character does not match.
	 * Matching characters are appended to <code>buf</code> if it is not null.
	 * @param doc
	 * @param contentType
	 * @param offset the starting offset
	 * @param matcher
	 * @param buf
	 * @return an offset just after the contiguous block of characters matching the specified character matcher
	 * @throws BadLocationException
	 */
	public static int readForwardsWhile(IDocument doc, Matcher<? super String> contentType, int offset, CharMatcher matcher, StringBuilder buf) throws BadLocationException {
		// Step back one so that nextOffset's pre-increment tests the starting offset itself. For
		// example, with offset 5 this sets 4, and nextOffset then checks 5 first.
		offset--;
		while (true) {
			offset = nextOffset(doc, contentType, offset);
			if (offset == doc.getLength())
				return offset;
			char c = doc.getChar(offset);
			if (matcher.match(c)) {
				if (buf != null)
					buf.append(c);
				continue;
			}
			return offset;
		}
	}
	
	/**
	 * Returns the next offset after the contiguous block of characters that match the specified character matcher,
	 * skipping offsets that are not of the specified content type.
	 * @param doc
	 * @param contentType
	 * @param offset the starting offset
	 * @param matcher
	 * @return an offset just after the contiguous block of characters matching the specified character matcher
	 * @throws BadLocationException
	 */
	public static int skipForwardsWhile(IDocument doc, Matcher<? super String> contentType, int offset, CharMatcher matcher) throws BadLocationException {
		return readForwardsWhile(doc, contentType, offset, matcher, null);
	}
	
	/**
	 * Returns the start offset of the contiguous block of characters before <code>offset</code> that match the
	 * specified character matcher, skipping offsets that are not of the specified content type.
	 * Returns <code>offset</code> if no character before it matches.
	 * Matching characters are prepended to <code>buf</code> if it is not null.
	 * @param doc
	 * @param contentType
	 * @param offset the starting offset
	 * @param matcher
	 * @param buf
	 * @return the offset of the first character of the contiguous block matching the specified character matcher
	 * @throws BadLocationException
	 */
	public static int readBackwardsWhile(IDocument doc, Matcher<? super String> contentType, int offset, CharMatcher matcher, StringBuilder buf) throws BadLocationException {
		// Only characters before offset are examined. Offsets of other content types are skipped
		// and do not end the block.
		int ii = offset;
		while (true) {
			ii = previousOffset(doc, contentType, ii);
			if (ii == -1)
				return offset;
			char c = doc.getChar(ii);
			if (matcher.match(c)) {
				if (buf != null)
					buf.insert(0, c);
				// Moves the result only on a match, so a non-matching character or reaching -1
				// leaves the start of the block.
				offset = ii;
				continue;
			}
			return offset;
		}
	}
	
	/**
	 * Returns the start offset of the contiguous block of characters before <code>offset</code> that match the
	 * specified character matcher, skipping offsets that are not of the specified content type.
	 * @param doc
	 * @param contentType
	 * @param offset the starting offset
	 * @param matcher
	 * @return the offset of the first character of the contiguous block matching the specified character matcher
	 * @throws BadLocationException
	 */
	public static int skipBackwardsWhile(IDocument doc, Matcher<? super String> contentType, int offset, CharMatcher matcher) throws BadLocationException {
		return readBackwardsWhile(doc, contentType, offset, matcher, null);
	}

	/**
	 * Unlike readBackwardsWhile, this stops at the first offset whose content type does not match
	 * instead of skipping over it. It returns the matched text, which is empty if nothing before
	 * offset matches.
	 */
	public static String readBackwardsWhileContiguous(IDocument doc, Matcher<? super String> contentType, int offset, CharMatcher matcher) throws BadLocationException {
		StringBuilder buf = new StringBuilder();
		int ii = offset;
		while (true) {
			ii--;
			if (ii == -1)
				return buf.toString();
			if (!contentType.match(doc.getContentType(ii)))
				return buf.toString();
			char c = doc.getChar(ii);
			if (matcher.match(c)) {
				buf.insert(0, c);
				offset = ii;
			} else {
				return buf.toString();
			}
		}
	}
	
}
