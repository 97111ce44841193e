/*
 * Reads a run of unsigned bit fields of equal width, taking their count from a Value when read.
 */
package com.mitator.fdt.core.swf.internal.structure.leafs;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.clause.Value;
import com.mitator.fdt.core.binary.structure.LeafStructure;

public class UBArray extends LeafStructure {
	private int[] values;
	private final Value<Integer> lengthValue;
	private final int bitCount;

	public UBArray(int bitCount, Value<Integer> lengthValue) {
		this.bitCount = bitCount;
		this.lengthValue = lengthValue;
	}

	public int[] getValue() {
		return values;
	}
	
	public void readFrom(BinaryStream stream) {
		// The count is fetched once here, and a count of zero gives an empty array.
		int length = lengthValue.getValue();
		
		values = new int[length];
		
		for(int n=0; n<length; n++) {
			values[n] = stream.readBits(bitCount);
		}

	}

	@Override
	public int getByteCount() {
		// The Value is asked again and the total bits are rounded up to whole bytes, so 3 fields
		// of 5 bits give (15 + 7) / 8 = 2 bytes.
		return (lengthValue.getValue() * bitCount + 7) / 8;
	}
	
}
