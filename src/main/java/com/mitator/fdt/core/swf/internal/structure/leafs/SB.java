/*
 * Reads a signed bit field whose width is the value of an earlier UB field, so that UB must be
 * read first.
 */
package com.mitator.fdt.core.swf.internal.structure.leafs;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.structure.leafs.BitValueStructure;

public class SB extends BitValueStructure {
	private int value;
	private final UB bitCountField;
	
	public SB(UB bitCountField) {
		this.bitCountField = bitCountField;
	}
	
	public void readFrom(BinaryStream stream) {
		int shift = 32 - bitCountField.getValue();
		// Shifting left and then arithmetically right copies the field's top bit upward, so the
		// 3-bit field 0b101 becomes -3.
		value = (stream.readBits(bitCountField.getValue()) << shift) >> shift;
	}
	
	@Override
	public int getValue() {
		return value;
	}
	
}
