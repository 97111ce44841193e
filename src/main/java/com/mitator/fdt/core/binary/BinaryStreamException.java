/*
 * Unchecked wrapper for read failures that keeps the byte count reached at the time, which also
 * appears in the message.
 */
package com.mitator.fdt.core.binary;

public class BinaryStreamException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int bytesRead;

	public BinaryStreamException(Throwable cause, int bytesRead) {
		super("Exception after reading " + bytesRead + " bytes.", cause);
		this.bytesRead = bytesRead;
	}

	public int getBytesRead() {
		return bytesRead;
	}

}
