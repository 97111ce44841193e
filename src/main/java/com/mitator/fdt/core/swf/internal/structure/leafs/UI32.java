/*
 * Reads an unsigned 32-bit little-endian integer, kept in a long so that values up to 4294967295
 * stay positive.
 */
package com.mitator.fdt.core.swf.internal.structure.leafs;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.structure.leafs.LongStructure;

public class UI32 extends LongStructure {

	private long value;

	/**
	 * With a top byte of 0x80 or more the int sum wraps negative, and the mask turns it back, so
	 * FF FF FF FF gives 4294967295.
	 */
	public void readFrom(BinaryStream stream) {
		// mask keeps values above 2^31 unsigned
		value = (stream.readUnsignedByte() + (stream.readUnsignedByte() << 8) +
				((stream.readUnsignedByte() + (stream.readUnsignedByte() << 8)) << 16)) & 0xFFFFFFFFL;
	}
	
	public long getValue() {
		return value;
	}
	
	@Override
	public int getByteCount() {
		return 4;
	}

}
