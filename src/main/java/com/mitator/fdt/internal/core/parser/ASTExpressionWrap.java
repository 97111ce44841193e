/*
 * Correctable wrapper around an expression whose offset and length can be overridden after
 * parsing.
 */
package com.mitator.fdt.internal.core.parser;

/**
 * This Node Type Represent a correctable element
 * Grammar:
 * Expression ::= [ExpressionWrap]
 */
public class ASTExpressionWrap extends SimpleNode implements ICorrectableNode {

    public ASTExpressionWrap(AbstractParser p, int id) {
        super(p, id);
    }

    public ASTExpressionWrap(int id) {
        super(id);
    }

    /**
     * Both corrections start at -1; any non-negative value replaces the parsed position, e.g.
     * correctOffset(120) makes getOffset return 120.
     */
    private int correctLength = -1;

    private int correctOffset = -1;

    public int getOffset() {
        if (correctOffset >= 0) {
            return correctOffset;
        }
        return super.getOffset();
    }

    public int getLength() {
        if (correctLength >= 0) {
            return correctLength;
        }
        return super.getLength();
    }

    /**
     * Passing a negative value makes getLength fall back to the parsed length again.
     */
    public void correctLength(int p_length) {
        this.correctLength = p_length;
    }

    public void correctOffset(int p_offset) {
        this.correctOffset = p_offset;
    }

	@Override
	public boolean canContainStatements() {
		return true;
	}
}
