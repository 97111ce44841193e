/*
 * Decodes the ABC encodings on top of a BinaryStream: little-endian u16, variable-length integers
 * with seven payload bits per byte, doubles, single bytes, raw byte arrays and UTF-8 strings.
 * Every read advances the shared underlying stream, so callers must request values in exactly the
 * order they appear.
 */
package com.mitator.fdt.core.abc.internal;

import com.mitator.fdt.core.abc.ABCException;
import com.mitator.fdt.core.binary.BinaryStream;

public class ABCStream {

	private final BinaryStream stream;

	public ABCStream(BinaryStream stream) {
		super();
		this.stream = stream;
	}

	public boolean hasMoreContent() {
		return stream.hasMoreContent();
	}

	public int readU16() {
		int lByte = stream.readUnsignedByte();
		int hByte = stream.readUnsignedByte();
		// Little-endian: bytes 0x34 0x12 give 0x34 + (0x12 << 8) = 0x1234.
		return lByte + (hByte << 8);
	}

	public int readU30() {
		int value = readVariableLengthInt();
		// The top two bits must be clear, which limits a U30 to 0..2^30-1; the message prints the
		// value as an unsigned long so it doesn't show as negative.
		if ((value & 0xc0000000) != 0) {
			throw new ABCException("AS3 U30 value out of range: " + (value & 0xffffffffL));
		}
		return value;
	}

	/**
	 * Each byte adds its low seven bits, least significant group first, and a byte with a clear
	 * high bit ends the value. For example, 0x81 0x01 gives 1 + (1 << 7) = 129. Five bytes that
	 * all have the high bit set throw.
	 */
	private int readVariableLengthInt() {
		int b = stream.readUnsignedByte();
		if (isHighBitUnset(b))
			return b;
		int res = b & 0x7f;
		for (int i = 1; i < 5; i++) {
			b = stream.readUnsignedByte();
			if (isHighBitUnset(b)) {
				res += b << (i * 7);
				return res;
			}
			res += (b & 0x7f) << (i * 7);
		}
		throw new RuntimeException("AS3 Integer longer than 5 bytes");
	}

	private boolean isHighBitUnset(int b) {
		if (b < 128) {
			return true;
		}
		return false;
	}

	public int readS32() {
		return readVariableLengthInt();
	}

	/**
	 * Uses the same encoding as readVariableLengthInt, but the final byte is shifted as a long, so
	 * a value with bit 31 set comes back non-negative.
	 */
	public long readU32() {
		int b = stream.readUnsignedByte();
		if (isHighBitUnset(b))
			return b;
		long res = b & 0x7f;
		for (int i = 1; i < 5; i++) {
			b = stream.readUnsignedByte();
			if (isHighBitUnset(b)) {
				res += (long) b << (i * 7);
				return res;
			}
			res += (b & 0x7f) << (i * 7);
		}
		throw new RuntimeException("AS3 Integer longer than 5 bytes");
	}

	public double readD64() {
		return stream.readDouble();
	}

	public int readU8() {
		return stream.readUnsignedByte();
	}

	public String readUTF8(int length) {
		String value = stream.readUTF8String(length);
		// drop a trailing ignorable character read along with the string
		if (value.length() != 0
				&& Character.isIdentifierIgnorable(value.charAt(value.length() - 1)))
			value = value.substring(0, value.length() - 1);
		return value;
	}

	public byte[] readByteArray(int length) {
		return stream.readByteArray(length);
	}
}
