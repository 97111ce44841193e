package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IToken;

/**
 * A syntax error of the AS3 parser. Besides the generated data (the last consumed token and the
 * expected token sequences) it carries a problem type, the number that AbstractParser#onError
 * assigns from the parser problem ids.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The last token consumed without error. The offending token is currentToken.next, except for
	 * the problem types that point at the found token itself.
	 */
	public Token currentToken;

	/** Each entry is a sequence of token kinds that would have been accepted. */
	public int[][] expectedTokenSequences;

	/** The token images of the parser, indexed by kind. */
	public String[] tokenImage;

	/** Problem type, 0 (unexpected token) unless set otherwise. */
	private int type;

	public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
		super(createMessage(currentTokenVal, expectedTokenSequencesVal, tokenImageVal));
		currentToken = currentTokenVal;
		expectedTokenSequences = expectedTokenSequencesVal;
		tokenImage = tokenImageVal;
	}

	public ParseException() {
		super();
	}

	public ParseException(String message) {
		super(message);
	}

	/**
	 * Builds a problem that points at the given token itself. The message names it with its line
	 * and column.
	 */
	public ParseException(String message, Token at) {
		super(message + " " + position(at));
		currentToken = at;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public IToken getCurrentToken() {
		return currentToken;
	}

	private static String position(Token t) {
		if (t == null) {
			return "";
		}
		return "at line " + t.beginLine + ", column " + t.beginColumn + ".";
	}

	/**
	 * "Encountered" text with the offending token and its position, followed by the images of
	 * the tokens that could have started the next sequence.
	 */
	private static String createMessage(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
		Token found = currentToken.next != null ? currentToken.next : currentToken;
		StringBuffer message = new StringBuffer("Encountered ");
		if (found.kind == AS3ParserConstants.EOF) {
			message.append(tokenImage[0]);
		} else {
			message.append('"').append(addEscapes(found.image)).append('"');
		}
		message.append(" at line ").append(found.beginLine).append(", column ").append(found.beginColumn).append('.');
		java.util.Set<String> expected = new java.util.LinkedHashSet<String>();
		for (int[] sequence : expectedTokenSequences) {
			StringBuffer images = new StringBuffer();
			for (int kind : sequence) {
				if (images.length() > 0) {
					images.append(' ');
				}
				images.append(tokenImage[kind]);
			}
			expected.add(images.toString());
		}
		if (!expected.isEmpty()) {
			message.append(" Was expecting ").append(expected.size() == 1 ? "" : "one of ");
			boolean first = true;
			for (String images : expected) {
				if (!first) {
					message.append(", ");
				}
				message.append(images);
				first = false;
			}
		}
		return message.toString();
	}

	/**
	 * Escapes control and non-ASCII characters so the token text prints on one line.
	 */
	static String addEscapes(String str) {
		if (str == null) {
			return "";
		}
		StringBuffer retval = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			switch (ch) {
			case 0:
				continue;
			case '\b':
				retval.append("\\b");
				continue;
			case '\t':
				retval.append("\\t");
				continue;
			case '\n':
				retval.append("\\n");
				continue;
			case '\f':
				retval.append("\\f");
				continue;
			case '\r':
				retval.append("\\r");
				continue;
			case '\"':
				retval.append("\\\"");
				continue;
			case '\\':
				retval.append("\\\\");
				continue;
			default:
				if (ch < 0x20 || ch > 0x7e) {
					String s = "0000" + Integer.toString(ch, 16);
					retval.append("\\u" + s.substring(s.length() - 4, s.length()));
				} else {
					retval.append(ch);
				}
			}
		}
		return retval.toString();
	}
}
