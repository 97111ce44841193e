/*
 * Reads a two-byte little-endian 8.8 fixed-point number, with the low byte as the fraction and the
 * high byte as the integer part.
 */
package com.mitator.fdt.core.swf.internal.structure.leafs;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.structure.leafs.FixedPointNumberStructure;

public class FIXED8 extends FixedPointNumberStructure {
	private int value;

	public void readFrom(BinaryStream stream) {
		// Bytes 0x80 then 0x01 give 0x0180, which is magnitude 1 and fraction 128.
		value = stream.readUnsignedByte() + (stream.readUnsignedByte() << 8);
	}

	@Override
	public int getMagnitude() {
		return (value & 0x00FF00) >>> 8;
	}

	@Override
	public int getFraction() {
		return value & 0x0000FF;
	}
	
	@Override
	public int getByteCount() {
		return 2;
	}

}
