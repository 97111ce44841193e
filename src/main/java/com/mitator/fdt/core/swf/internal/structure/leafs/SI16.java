/*
 * Reads a signed 16-bit little-endian integer from two bytes.
 */
package com.mitator.fdt.core.swf.internal.structure.leafs;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.structure.leafs.IntegerStructure;

public class SI16 extends IntegerStructure {

	private int value;

	public int getValue() {
		return value;
	}
	
	public void readFrom(BinaryStream stream) {
		// Only the high byte is read as signed, so bytes 0xFF, 0xFF give 255 + (-1 << 8) = -1.
		value = stream.readUnsignedByte() + (stream.readSignedByte() << 8);
	}
	
	@Override
	public int getByteCount() {
		return 2;
	}

}
