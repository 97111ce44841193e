/*
 * Reads an unsigned bit field whose width is fixed at construction; SB reads its width from one of
 * these.
 */
package com.mitator.fdt.core.swf.internal.structure.leafs;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.structure.leafs.BitValueStructure;

public class UB extends BitValueStructure {
	private final int bitCount;
	private int value;
	
	public UB(int bits) {
		this.bitCount = bits;
	}

	public void readFrom(BinaryStream stream) {
		// The value stays 0 until this has run.
		value = stream.readBits(bitCount);
	}
	
	@Override
	public int getValue() {
		return value;
	}
}
