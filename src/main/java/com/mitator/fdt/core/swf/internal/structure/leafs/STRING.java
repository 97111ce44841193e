/*
 * Reads text in one of three ways: with a fixed byte count, with a count taken from a Value at
 * read time, or as a null-terminated string whose length then sets the count. After reading, one
 * trailing ignorable character is removed.
 */
package com.mitator.fdt.core.swf.internal.structure.leafs;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.clause.Value;
import com.mitator.fdt.core.binary.structure.LeafStructure;

public class STRING extends LeafStructure {

	private String value;
	private Value<Integer> sizeClause;
	/**
	 * -1 marks a count that is not yet known, and readFrom sets it from the clause or from the
	 * string read.
	 */
	private int byteCount = -1;
	
	public STRING(Value<Integer> sizeClause) {
		this.sizeClause = sizeClause;
	}
	
	public STRING(int byteCount) {
		this.byteCount = byteCount;
	}
	
	public STRING() {
	}

	public void readFrom(BinaryStream stream) {
		if(byteCount == -1) {
			if(sizeClause == null) {
				value = stream.readNullTerminatedString();
				// The added one counts the terminator.
				byteCount = value.length() + 1;
			}
			else {
				// From here byteCount is no longer -1, so a later readFrom takes the else branch
				// and reuses this count.
				byteCount = sizeClause.getValue();
				value = stream.readUTF8String(byteCount);
			}
		}
		else {
		value = stream.readUTF8String(byteCount);
		}
		
		// The empty check protects charAt. A final ignorable character such as NUL is dropped from
		// value, but byteCount still includes it.
		if(!"".equals(value) && Character.isIdentifierIgnorable(value.charAt(value.length() - 1))) {
			value = value.substring(0, value.length()-1);
		}
		
	}
	
	public String getValue() {
		return value;
	}
	
	@Override
	public int getByteCount() {
		return this.byteCount;
	}
	
}
