/*
 * Reads an unsigned 16-bit little-endian integer from two bytes.
 */
package com.mitator.fdt.core.swf.internal.structure.leafs;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.structure.leafs.IntegerStructure;

public class UI16 extends IntegerStructure {

	private int value;

	public int getValue() {
		return value;
	}
	
	public void readFrom(BinaryStream stream) {
		// Both bytes are read unsigned, so the result stays in 0..65535; bytes 0xFF, 0xFF give
		// 65535.
		value = stream.readUnsignedByte() + (stream.readUnsignedByte() << 8);
	}

	@Override
	public int getByteCount() {
		return 2;
	}

}
