/*
 * Reads one unsigned byte as an int from 0 to 255.
 */
package com.mitator.fdt.core.swf.internal.structure.leafs;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.structure.leafs.IntegerStructure;

public class UI8 extends IntegerStructure {

	private int value;

	public int getValue() {
		return value;
	}
	
	public void readFrom(BinaryStream stream) {
		value = stream.readUnsignedByte();
	}

	@Override
	public int getByteCount() {
		return 1;
	}

}
