/*
 * Plain node whose offset and length can be overridden after parsing. A corrected value of zero or
 * more replaces what the parser recorded, and -1 keeps the parser's value.
 */
package com.mitator.fdt.internal.core.parser;

public class ASTStandaloneTypeReferenceWrap extends SimpleNode {
	private int correctOffset = -1;
	private int correctLength = -1;

	public ASTStandaloneTypeReferenceWrap(int id) {
		super(id);
	}

	public ASTStandaloneTypeReferenceWrap(AbstractParser p, int id) {
		super(p, id);
	}

	public int getOffset() {
		// Zero counts as a valid correction, so only negative values fall back to the parsed
		// offset.
		if (correctOffset >= 0) {
			return correctOffset;
		} else {
			return super.getOffset();
		}
	}

	public int getLength() {
		if (correctLength >= 0) {
			return correctLength;
		} else {
			return super.getLength();
		}
	}

	public void correctLength(int l) {
		correctLength = l;
	}

	public void correctOffset(int o) {
		correctOffset = o;
	}
}
