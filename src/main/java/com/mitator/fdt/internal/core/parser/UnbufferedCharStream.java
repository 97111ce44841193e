/*
 * Feeds a lexer one character at a time from an in-memory string and keeps the 1-based line and
 * column of each character read. readChar advances the offset and updates the position. BeginToken
 * marks where a token starts so GetImage can slice it out. backup steps back and undoes any line
 * starts it crosses. lineOffsets and lineLengths grow together, one entry per line break passed,
 * so backup can restore the line and column without rescanning.
 */
package com.mitator.fdt.internal.core.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Non-buffered CharStream.</p>
 * 
 */

public class UnbufferedCharStream implements CharStream {

	private final String content;
	/**
	 * Index of the next character to read, which is also the number of characters consumed so far.
	 */
	private int offset;
	private int line;
	private int beginLine;
	private int beginColumn;
	/**
	 * Offset of the first character of each line after the first, paired by index with
	 * lineLengths, which holds the column reached on that character before it was reset to 1.
	 */
	private List<Integer> lineOffsets = new ArrayList<Integer>(1000);
	private List<Integer> lineLengths = new ArrayList<Integer>(1000);
	private int column;
	private int tokenBegin;
	/**
	 * A line break is applied lazily: these flags record that the last character ended a line, so
	 * line and column advance only when the next character arrives.
	 */
	private boolean prevCharIsLF;
	private boolean prevCharIsCR;

	
	public UnbufferedCharStream(String content) {
		this.content = content;

		offset = 0;
		line = 1;
		column = 0;
	}

	public char BeginToken() throws IOException {
		trace("begin token");
		char c = readChar();
		// Taken after readChar has advanced the offset, so tokenBegin is one past the token's
		// first character; GetImage subtracts 1 to make up for it.
		tokenBegin = offset;
		beginLine = line;
		beginColumn = column;
		return c;
	}

	public char readChar() throws IOException {
		if (offset >= content.length())
			throw new IOException();

		char c = content.charAt(offset);

		updateLineColumn(c);

		trace("read", c);

		return c;
	}

	private void updateLineColumn(char c) {
		++column;
		if (prevCharIsLF) {
			prevCharIsLF = false;
			lineOffsets.add(offset);
			lineLengths.add(column);
			line++;
			column = 1;
		} else if (prevCharIsCR) {
			prevCharIsCR = false;
			// In a CR LF pair the CR does not end the line; the LF takes over the pending break,
			// so the pair counts as one break.
			if (c == '\n') {
				prevCharIsLF = true;
			} else {
				lineOffsets.add(offset);
				lineLengths.add(column);
				line++;
				column = 1;
			}
		}

		switch (c) {
		case '\r':
			prevCharIsCR = true;
			break;
		case '\n':
			prevCharIsLF = true;
			break;
		default:
			break;
		}
		++offset;
	}

	public void backup(int amount) {
		traceAll("backup");
		trace("backup", amount);
		for (int n = 0; n < amount; n++) {
			offset--;
			column--;
			if (lineOffsets.size() > 0) {
				// Undoes each recorded line start at or after the new offset: reading "a\nb" fully
				// and backing up 1 to offset 2 pops the entry for offset 2 and drops line from 2
				// to 1.
				while (lineOffsets.size() > 0 && offset <= lineOffsets.get(lineOffsets.size() - 1)) {
					lineOffsets.remove(lineOffsets.size() - 1);
					int length = lineLengths.remove(lineLengths.size() - 1);
					column = length;
					line--;
				}
			}
		}
		// The pending line-break flags depend only on the character before the new position.
		prevCharIsLF = offset > 0 && content.charAt(offset - 1) == '\n';
		prevCharIsCR = offset > 0 && content.charAt(offset - 1) == '\r';
		traceAll("backup");
	}

	public void Done() {
	}

	public String GetImage() {
		String image = content.substring(tokenBegin - 1, offset);
		traceImage("image", image);
		return image;
	}

	public char[] GetSuffix(int len) {
		// Returns the last len characters read, ending at the current offset.
		char[] ret = content.substring(offset - len, offset).toCharArray();
		traceImage("image", new String(ret));
		return ret;
	}

	public int getLine() {
		trace("line", line);
		return line;
	}

	public int getColumn() {
		trace("column", column);
		return column;
	}

	public int getBeginLine() {
		trace("beginLine", beginLine);
		return beginLine;
	}

	public int getBeginColumn() {
		trace("begionColumn", beginColumn);
		return beginColumn;
	}

	/**
	 * End positions are the current position, which is the last character read.
	 */
	public int getEndColumn() {
		trace("endColumn", column);
		return column;
	}

	public int getEndLine() {
		trace("endLine", line);
		return line;
	}

	private void traceAll(String point) {
	}

	@SuppressWarnings("unused")
	private String traceImage(String point, String input) {
		return input;
	}

	@SuppressWarnings("unused")
	private void trace(String point, int value) {
	}

	@SuppressWarnings("unused")
	private void trace(String value) {
	}
}
