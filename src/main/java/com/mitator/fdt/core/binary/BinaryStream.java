/*
 * Contract for sequential reads of signed and unsigned bytes, bit fields, byte arrays, doubles and
 * strings, plus a switch to compressed input and an end-of-content check.
 */
package com.mitator.fdt.core.binary;

public interface BinaryStream {
	public abstract byte readSignedByte();

	public abstract int readUnsignedByte();

	public abstract int readBits(int bitCount);

	public abstract byte[] readByteArray(int byteCount);

	public abstract double readDouble();

	public abstract double[] readDoubleArray(int doubleCount);

	public abstract String readUTF8String(int byteCount);

	public abstract String readNullTerminatedString();

	public void switchToZIPMode();

	public boolean hasMoreContent();

	public void skip(int byteCount);
}
