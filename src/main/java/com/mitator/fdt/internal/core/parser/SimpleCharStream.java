package com.mitator.fdt.internal.core.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * <p>Character stream over the whole text of a reader.</p>
 *
 * <p>The text is read completely when the stream is created, so the lexer can back up any number
 * of characters. Lines and columns are 1-based; a tab counts as one column and CR LF as one line
 * break, as in {@link UnbufferedCharStream}.</p>
 *
 * <p>Callers that parse a piece of a larger document set {@link #offset}, {@link #line} and
 * {@link #column} before the first character is read: line and column then name the position of
 * the character just before the piece, and offset the document offset of its first character.</p>
 */
public class SimpleCharStream implements CharStream {

	/** Document offset of the next character to read. */
	public int offset;

	/** Line of the last character read (the position before the text at the start). */
	public int line = 1;

	/** Column of the last character read (the position before the text at the start). */
	public int column = 0;

	private final char[] buffer;

	private final int length;

	/** Line and column of each character, filled in the order the characters are first read. */
	private int[] lines;

	private int[] columns;

	/** Number of characters whose position is known. */
	private int known;

	private int startLine;

	private int startColumn;

	/** Index of the next character to read. */
	private int position;

	/** Index of the first character of the current token. */
	private int tokenBegin;

	public SimpleCharStream(Reader reader) {
		StringBuilder text = new StringBuilder();
		char[] chunk = new char[4096];
		try {
			int n;
			while ((n = reader.read(chunk)) != -1) {
				text.append(chunk, 0, n);
			}
		} catch (IOException e) {
			// what could be read is parsed; the lexer ends there
		}
		length = text.length();
		buffer = new char[length];
		text.getChars(0, length, buffer, 0);
		lines = new int[length + 1];
		columns = new int[length + 1];
	}

	/**
	 * Computes the positions up to and including index i from the previous character.
	 */
	private void locate(int i) {
		while (known <= i) {
			if (known == 0) {
				startLine = line;
				startColumn = column;
				lines[0] = startLine;
				columns[0] = startColumn + 1;
			} else {
				char previous = buffer[known - 1];
				boolean lineBreak = previous == '\n' || (previous == '\r' && (known >= length || buffer[known] != '\n'));
				if (lineBreak) {
					lines[known] = lines[known - 1] + 1;
					columns[known] = 1;
				} else {
					lines[known] = lines[known - 1];
					columns[known] = columns[known - 1] + 1;
				}
			}
			known++;
		}
	}

	/**
	 * Updates the public line and column to the character before the read position.
	 */
	private void updatePosition() {
		if (position == 0) {
			line = known == 0 ? line : startLine;
			column = known == 0 ? column : startColumn;
		} else {
			locate(position - 1);
			line = lines[position - 1];
			column = columns[position - 1];
		}
	}

	public char readChar() throws IOException {
		if (position >= length) {
			throw new IOException();
		}
		locate(position);
		char c = buffer[position];
		position++;
		offset++;
		line = lines[position - 1];
		column = columns[position - 1];
		return c;
	}

	public char BeginToken() throws IOException {
		if (position >= length) {
			// the end token starts behind the last character
			locate(position);
			tokenBegin = position;
			throw new IOException();
		}
		tokenBegin = position;
		return readChar();
	}

	public void backup(int amount) {
		if (amount > position) {
			amount = position;
		}
		position -= amount;
		offset -= amount;
		updatePosition();
	}

	public String GetImage() {
		if (position <= tokenBegin) {
			return "";
		}
		return new String(buffer, tokenBegin, position - tokenBegin);
	}

	public char[] GetSuffix(int len) {
		char[] suffix = new char[len];
		System.arraycopy(buffer, position - len, suffix, 0, len);
		return suffix;
	}

	public void Done() {
	}

	@Deprecated
	public int getColumn() {
		return getEndColumn();
	}

	@Deprecated
	public int getLine() {
		return getEndLine();
	}

	public int getBeginLine() {
		locate(tokenBegin);
		return lines[tokenBegin];
	}

	public int getBeginColumn() {
		locate(tokenBegin);
		return columns[tokenBegin];
	}

	public int getEndLine() {
		if (position == 0) {
			return known == 0 ? line : startLine;
		}
		locate(position - 1);
		return lines[position - 1];
	}

	public int getEndColumn() {
		if (position == 0) {
			return known == 0 ? column : startColumn;
		}
		locate(position - 1);
		return columns[position - 1];
	}
}
