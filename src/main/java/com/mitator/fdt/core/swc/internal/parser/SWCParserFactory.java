/*
 * Creates the parser that reads a SWC archive from the stream.
 */
package com.mitator.fdt.core.swc.internal.parser;

import java.io.InputStream;

public class SWCParserFactory {

	public static SWCParser createParser(InputStream inputStream){
		return new SWCParserImpl(inputStream);
	}
	
}
