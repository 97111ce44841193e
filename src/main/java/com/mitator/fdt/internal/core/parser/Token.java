package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IToken;

/**
 * A token of the AS3 lexer. The fields are public because the generated parser and token manager
 * fill them directly; the getters give the same values through {@link IToken}.
 */
public class Token implements IToken, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** The kind, an index into {@link AS3ParserConstants#tokenImage}. */
	public int kind;

	/** Line and column of the first character. */
	public int beginLine;
	public int beginColumn;

	/** Line and column of the last character. */
	public int endLine;
	public int endColumn;

	/** The text of the token. */
	public String image;

	/** The next regular token, or null when it was not read yet. */
	public Token next;

	/**
	 * The special token (comment, newline, precompiler command) right before this token. Special
	 * tokens are chained backwards through their own specialToken field.
	 */
	public Token specialToken;

	public Token() {
	}

	public Token(int kind, String image) {
		this.kind = kind;
		this.image = image;
	}

	public static Token newToken(int ofKind, String image) {
		return new Token(ofKind, image);
	}

	public int getKind() {
		return kind;
	}

	public int getBeginLine() {
		return beginLine;
	}

	public int getEndLine() {
		return endLine;
	}

	public int getBeginColumn() {
		return beginColumn;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public String getImage() {
		return image;
	}

	public IToken getNext() {
		return next;
	}

	public IToken getSpecialToken() {
		return specialToken;
	}

	@Override
	public String toString() {
		return image;
	}
}
