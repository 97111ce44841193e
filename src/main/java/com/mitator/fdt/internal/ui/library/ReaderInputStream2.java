/*
 * Ant's Reader-backed input stream with close turned into a no-op, so callers that close the
 * stream leave the wrapped Reader open.
 */
package com.mitator.fdt.internal.ui.library;

import java.io.IOException;
import java.io.Reader;

import org.apache.tools.ant.util.ReaderInputStream;

/**
 * Korrektur an ReaderInputStream: ignoriert close
 *
 */
public class ReaderInputStream2 extends ReaderInputStream {

	public ReaderInputStream2(Reader pReader) {
		super(pReader);
	}

	public ReaderInputStream2(Reader pReader, String pEncoding) {
		super(pReader, pEncoding);
	}

	/**
	 * Does not call super.close, which is what keeps the underlying Reader open.
	 */
	@Override
	public synchronized void close() throws IOException {
	}

}
