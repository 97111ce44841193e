/*
 * Lexer token with a kind, line and column span, and image text, linked to the next token and a
 * special token.
 */
package com.mitator.fdt.core.dom;

public interface IToken {

	public int getKind();

	public int getBeginLine();

	public int getEndLine();

	public int getBeginColumn();

	public int getEndColumn();

	public String getImage();

	public IToken getNext();

	public IToken getSpecialToken();

}
