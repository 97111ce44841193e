/*
 * Reads a signed 32-bit little-endian integer from four bytes.
 */
package com.mitator.fdt.core.swf.internal.structure.leafs;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.structure.leafs.IntegerStructure;

public class SI32 extends IntegerStructure {

	private int value;

	public int getValue() {
		return value;
	}
	
	public void readFrom(BinaryStream stream) {
		// Only the last byte is signed, and the int sum wraps, so bytes FF FF FF FF give 0xFFFF +
		// (-1 << 16) = -1.
		value = stream.readUnsignedByte() + (stream.readUnsignedByte() << 8) +
			((stream.readUnsignedByte() + (stream.readSignedByte() << 8)) << 16);
	}

	@Override
	public int getByteCount() {
		return 4;
	}

}
