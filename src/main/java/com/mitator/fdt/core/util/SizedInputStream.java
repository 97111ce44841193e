/*
 * Buffers one length-prefixed block, whose bytes become this stream's whole content.
 */
package com.mitator.fdt.core.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SizedInputStream extends ByteArrayInputStream {

	public SizedInputStream(InputStream base) throws IOException {
		super(readOut(base));
	}

	/**
	 * Reads a big-endian int size, then exactly that many bytes; short input throws EOFException.
	 */
	private static byte[] readOut(InputStream base) throws IOException {
		DataInputStream dataInputStream = new DataInputStream(base);
		int size = dataInputStream.readInt();
		byte[] bytes = new byte[size];
		dataInputStream.readFully(bytes);
		return bytes;
	}

}
