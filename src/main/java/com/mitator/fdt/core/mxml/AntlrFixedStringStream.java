package com.mitator.fdt.core.mxml;

import org.antlr.runtime.ANTLRStringStream;

/**
 * String stream for the MXML lexer. It counts lines as documents do: "\r\n", a lone "\r" and a
 * lone "\n" each end a line, so that token lines and columns match the IDocument lines. Its
 * substring is safe for empty and out-of-range token bounds.
 */
public class AntlrFixedStringStream extends ANTLRStringStream {

	public AntlrFixedStringStream(String input) {
		super(input);
	}

	/**
	 * A lone "\r" ends a line like "\n" does. In "\r\n" the "\n" ends the line, as in the
	 * superclass.
	 */
	@Override
	public void consume() {
		if (p < n && data[p] == '\r' && (p + 1 >= n || data[p + 1] != '\n')) {
			p++;
			line++;
			charPositionInLine = 0;
			return;
		}
		super.consume();
	}

	/**
	 * Returns the text from start to stop, both inclusive, clipped to the input. An empty range
	 * gives "".
	 */
	@Override
	public String substring(int start, int stop) {
		if (start < 0) {
			start = 0;
		}
		if (stop >= n) {
			stop = n - 1;
		}
		if (stop < start) {
			return "";
		}
		return super.substring(start, stop);
	}
}
