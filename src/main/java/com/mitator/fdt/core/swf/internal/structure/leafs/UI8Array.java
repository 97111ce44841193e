/*
 * Reads raw bytes whose count comes from a Value, which is evaluated at read time and again
 * whenever the byte count is asked for.
 */
package com.mitator.fdt.core.swf.internal.structure.leafs;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.clause.Value;
import com.mitator.fdt.core.binary.structure.LeafStructure;

public class UI8Array extends LeafStructure {
	private byte[] values;
	private final Value<Integer> lengthValue;

	public UI8Array(Value<Integer> lengthValue) {
		this.lengthValue = lengthValue;
	}

	public byte[] getValue() {
		return values;
	}
	
	public void readFrom(BinaryStream stream) {
		values = stream.readByteArray(lengthValue.getValue());
	}

	@Override
	public int getByteCount() {
		// This asks the Value again instead of using values.length, so it gives an answer even
		// before readFrom has run.
		return lengthValue.getValue();
	}
	
}
