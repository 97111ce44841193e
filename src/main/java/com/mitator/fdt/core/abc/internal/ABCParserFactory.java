/*
 * Builds the reader chain for a stream, with BinaryStreamImpl reading raw bytes and ABCStream
 * decoding ABC number encodings on top of it, and returns an ABCParserImpl reading from that
 * chain.
 */
package com.mitator.fdt.core.abc.internal;

import com.mitator.fdt.core.binary.BinaryStreamImpl;

import java.io.InputStream;

/**
 * Creates ABCParsers.
 */
public class ABCParserFactory {

	public static ABCParser createForStream(InputStream inputStream) {
		return createForStream(new ABCStream(new BinaryStreamImpl(inputStream)));
	}

	static ABCParser createForStream(ABCStream stream) {
		return ABCParserImpl.create(stream);
	}
}
