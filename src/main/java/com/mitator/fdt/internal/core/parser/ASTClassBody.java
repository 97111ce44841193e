package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IClassBody;

/**
 * Represents the AS3-Node 'classbody'.
 */
public class ASTClassBody extends SimpleNode implements IClassBody, ICorrectableNode {
	/**
	 * constructor for IASTNode
	 * 
	 * @param id
	 */
	public ASTClassBody(int id) {
		super(id);
	}

	/**
	 * A negative value means no correction was made and the parser's own position is reported. Any
	 * non-negative value, including zero, replaces it.
	 */
	private int correctLength = -1;
	private int correctOffset = -1;

	/**
	 * constructor for an AST Node of the parser
	 * 
	 * @param p
	 * @param id
	 */
	public ASTClassBody(AbstractParser p, int id) {
		super(p, id);
	}

	public boolean canContainStatements() {
		return true;
	}

	/**
	 * @see SimpleNode#getOffset()
	 */
	@Override
	public int getOffset() {
		if (correctOffset >= 0)
			return correctOffset;
		return super.getOffset();
	}

	@Override
	public int getLength() {
		if (correctLength >= 0)
			return correctLength;
		return super.getLength();
	}

	public void correctLength(int length) {
		this.correctLength = length;
	}

	public void correctOffset(int offset) {
		this.correctOffset = offset;
	}

}
