/*
 * Turns raw ABC bytes into an ABCView: the bytes are wrapped in a stream, a parser from
 * ABCParserFactory reads the whole structure at once, and the parsed ABC is handed to ABCViewImpl.
 * Parsing happens here rather than in the view, so malformed input fails during this call.
 */
package com.mitator.fdt.core.abc;

import com.mitator.fdt.core.abc.internal.ABCParser;
import com.mitator.fdt.core.abc.internal.ABCParserFactory;
import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ABC;
import com.mitator.fdt.core.abc.services.ABCView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Services to explore the ABC byte code.
 */
public class ABCServices {

	public static ABCView createABCView(byte[] abcBytes) {
		return createABCView(new ByteArrayInputStream(abcBytes));
	}

	public static ABCView createABCView(InputStream byteStream) {
		ABCParser parser = ABCParserFactory.createForStream(byteStream);
		ABC abc = parser.parseABC();
		return new ABCViewImpl(abc);
	}
}
