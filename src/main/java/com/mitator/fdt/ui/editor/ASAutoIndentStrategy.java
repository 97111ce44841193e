package com.mitator.fdt.ui.editor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Indentation while typing ActionScript code. Enter keeps the indentation of the current line and
 * adds one level after an opening brace, bracket or parenthesis that is still open on the line;
 * Enter between '{' and '}' puts the closing brace on a line of its own. A typed '}' at the start
 * of a line is aligned with the line of its opening brace. One level is a tab or tab-width spaces,
 * as the configuration says.
 */
public class ASAutoIndentStrategy implements IAutoEditStrategy {

	private final ASSourceViewerConfiguration fConfiguration;
	private final ISourceViewer fViewer;

	public ASAutoIndentStrategy(ASSourceViewerConfiguration configuration, ISourceViewer viewer) {
		fConfiguration = configuration;
		fViewer = viewer;
	}

	public void customizeDocumentCommand(IDocument d, DocumentCommand c) {
		if (c.doit == false || c.text == null) {
			return;
		}
		try {
			if (c.length == 0 && TextUtilities.equals(d.getLegalLineDelimiters(), c.text) != -1) {
				indentAfterNewLine(d, c);
			} else if ("}".equals(c.text)) {
				indentClosingBrace(d, c);
			}
		} catch (BadLocationException e) {
			// leave the command as typed
		}
	}

	private void indentAfterNewLine(IDocument d, DocumentCommand c) throws BadLocationException {
		if (c.offset == -1 || d.getLength() == 0) {
			return;
		}
		int p = c.offset == d.getLength() ? c.offset - 1 : c.offset;
		IRegion line = d.getLineInformationOfOffset(p);
		String indentation = getIndentation(d, line.getOffset(), line.getOffset() + line.getLength());
		String before = d.get(line.getOffset(), c.offset - line.getOffset());

		StringBuffer buf = new StringBuffer(c.text);
		buf.append(indentation);
		if (opensBlock(before)) {
			buf.append(getIndentUnit());
			// Enter right between '{' and '}': the brace goes to the next line
			int after = skipBlanks(d, c.offset, line.getOffset() + line.getLength());
			if (after < d.getLength() && d.getChar(after) == '}' && before.trim().endsWith("{")) {
				int caret = c.offset + buf.length();
				buf.append(c.text);
				buf.append(indentation);
				c.text = buf.toString();
				c.length = after - c.offset;
				c.shiftsCaret = false;
				c.caretOffset = caret;
				return;
			}
		}
		c.text = buf.toString();
		// blanks after the caret would end up in front of the moved text
		int after = skipBlanks(d, c.offset, line.getOffset() + line.getLength());
		if (after > c.offset) {
			c.length = after - c.offset;
		}
	}

	private void indentClosingBrace(IDocument d, DocumentCommand c) throws BadLocationException {
		if (c.offset <= 0 || c.length != 0) {
			return;
		}
		IRegion line = d.getLineInformationOfOffset(c.offset);
		// only when nothing but blanks stands before the brace on its line
		if (d.get(line.getOffset(), c.offset - line.getOffset()).trim().length() != 0) {
			return;
		}
		int open = findOpeningBrace(d, c.offset - 1);
		if (open == -1) {
			return;
		}
		IRegion openLine = d.getLineInformationOfOffset(open);
		String indentation = getIndentation(d, openLine.getOffset(), openLine.getOffset() + openLine.getLength());
		c.text = indentation + "}";
		c.length = c.offset - line.getOffset();
		c.offset = line.getOffset();
	}

	/**
	 * True if the text holds more opening than closing brackets, outside of strings and comments.
	 */
	private boolean opensBlock(String text) {
		int depth = 0;
		char quote = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (quote != 0) {
				if (ch == '\\') {
					i++;
				} else if (ch == quote) {
					quote = 0;
				}
				continue;
			}
			switch (ch) {
			case '"':
			case '\'':
				quote = ch;
				break;
			case '/':
				if (i + 1 < text.length() && text.charAt(i + 1) == '/') {
					return depth > 0;
				}
				break;
			case '{':
			case '(':
			case '[':
				depth++;
				break;
			case '}':
			case ')':
			case ']':
				if (depth > 0) {
					depth--;
				}
				break;
			default:
				break;
			}
		}
		return depth > 0;
	}

	/**
	 * Walks back from offset to the '{' that is not closed before it, looking only at code
	 * partitions.
	 */
	private int findOpeningBrace(IDocument d, int offset) throws BadLocationException {
		int depth = 0;
		for (int pos = offset; pos >= 0; pos--) {
			char ch = d.getChar(pos);
			if (ch != '{' && ch != '}') {
				continue;
			}
			if (!IDocument.DEFAULT_CONTENT_TYPE.equals(d.getContentType(pos))) {
				continue;
			}
			if (ch == '}') {
				depth++;
			} else if (depth == 0) {
				return pos;
			} else {
				depth--;
			}
		}
		return -1;
	}

	private String getIndentation(IDocument d, int start, int end) throws BadLocationException {
		int pos = skipBlanks(d, start, end);
		return d.get(start, pos - start);
	}

	private int skipBlanks(IDocument d, int start, int end) throws BadLocationException {
		int pos = start;
		while (pos < end) {
			char ch = d.getChar(pos);
			if (ch != ' ' && ch != '\t') {
				break;
			}
			pos++;
		}
		return pos;
	}

	private String getIndentUnit() {
		int tabWidth = 4;
		boolean spaces = false;
		try {
			tabWidth = fConfiguration.getTabWidth(fViewer);
			spaces = fConfiguration.isUsingSpaces(fViewer);
		} catch (RuntimeException e) {
			// no formatter for this viewer: one tab
		}
		if (!spaces) {
			return "\t";
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < tabWidth; i++) {
			buf.append(' ');
		}
		return buf.toString();
	}
}
