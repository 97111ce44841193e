// Part of the stand-in for the Flash debug player (a device, not served anywhere): it runs the SWF's ActionScript
// sources in a simplified way, since it cannot execute byte code.
package standin.debugplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits ActionScript text into tokens: identifiers, numbers, strings, punctuators. XML literals are
 * read on request of the parser, from the position of their '&lt;'.
 */
class Lexer {

	enum Kind {
		IDENT, NUMBER, STRING, PUNCT, EOF
	}

	static class Token {
		final Kind kind;
		final String text;
		final int line;
		final int offset;

		Token(Kind kind, String text, int line, int offset) {
			this.kind = kind;
			this.text = text;
			this.line = line;
			this.offset = offset;
		}

		boolean is(String s) {
			return (kind == Kind.PUNCT || kind == Kind.IDENT) && text.equals(s);
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * Only these operators are read as one token. ActionScript 3 operators such as "&=", "|=",
	 * "^=", "<<=", ">>=" and ">>>=" come out split into shorter tokens here.
	 */
	private static final String[] PUNCTS = { "===", "!==", ">>>", "...", "::", "==", "!=", "<=", ">=", "&&", "||",
			"++", "--", "+=", "-=", "*=", "/=", "%=", ".<", "<<", ">>" };

	private final String text;
	private int pos;
	private int line = 1;
	private final List<Token> ahead = new ArrayList<Token>();

	Lexer(String text) {
		this.text = text;
	}

	Token peek() {
		return peek(0);
	}

	Token peek(int n) {
		while (ahead.size() <= n) {
			ahead.add(scan());
		}
		return ahead.get(n);
	}

	Token next() {
		Token t = peek();
		ahead.remove(0);
		return t;
	}

	/**
	 * Reads an XML literal starting at the given token (its '&lt;') and continues after it.
	 */
	String readXml(Token start) {
		ahead.clear();
		pos = start.offset;
		line = start.line;
		int depth = 0;
		int begin = pos;
		while (pos < text.length()) {
			if (text.startsWith("<!--", pos)) {
				pos = skipTo("-->", pos) ;
				continue;
			}
			if (text.startsWith("<![CDATA[", pos)) {
				pos = skipTo("]]>", pos);
				continue;
			}
			char c = text.charAt(pos);
			if (c == '<') {
				boolean closing = pos + 1 < text.length() && text.charAt(pos + 1) == '/';
				int end = tagEnd(pos);
				boolean selfClosing = text.charAt(end - 1) == '/';
				countLines(pos, end + 1);
				pos = end + 1;
				if (closing) {
					depth--;
				} else if (!selfClosing) {
					depth++;
				}
				if (depth <= 0) {
					break;
				}
			} else {
				if (c == '\n') {
					line++;
				}
				pos++;
			}
		}
		return text.substring(begin, pos);
	}

	private int skipTo(String end, int from) {
		int i = text.indexOf(end, from);
		int stop = i < 0 ? text.length() : i + end.length();
		countLines(from, stop);
		return stop;
	}

	private int tagEnd(int from) {
		char quote = 0;
		for (int i = from + 1; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
			} else if (c == '>') {
				return i;
			}
		}
		return text.length() - 1;
	}

	private void countLines(int from, int to) {
		for (int i = from; i < to && i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				line++;
			}
		}
	}

	private Token scan() {
		skipSpaceAndComments();
		if (pos >= text.length()) {
			return new Token(Kind.EOF, "", line, pos);
		}
		int start = pos;
		char c = text.charAt(pos);
		if (Character.isJavaIdentifierStart(c)) {
			while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))) {
				pos++;
			}
			return new Token(Kind.IDENT, text.substring(start, pos), line, start);
		}
		if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
			if (text.startsWith("0x", pos) || text.startsWith("0X", pos)) {
				pos += 2;
				while (pos < text.length() && Character.digit(text.charAt(pos), 16) >= 0) {
					pos++;
				}
			} else {
				// A sign after the exponent ends the number, so "1e-5" gives the token "1e"
				// followed by "-" and "5". ActionScript reads it as one number.
				while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'
						|| text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
					pos++;
				}
			}
			return new Token(Kind.NUMBER, text.substring(start, pos), line, start);
		}
		if (c == '"' || c == '\'') {
			StringBuilder sb = new StringBuilder();
			pos++;
			while (pos < text.length() && text.charAt(pos) != c) {
				char ch = text.charAt(pos++);
				if (ch == '\\' && pos < text.length()) {
					char e = text.charAt(pos++);
					switch (e) {
					case 'n':
						sb.append('\n');
						break;
					case 't':
						sb.append('\t');
						break;
					case 'r':
						sb.append('\r');
						break;
					default:
						sb.append(e);
					}
				} else {
					if (ch == '\n') {
						line++;
					}
					sb.append(ch);
				}
			}
			pos++;
			return new Token(Kind.STRING, sb.toString(), line, start);
		}
		for (String p : PUNCTS) {
			if (text.startsWith(p, pos)) {
				pos += p.length();
				return new Token(Kind.PUNCT, p, line, start);
			}
		}
		pos++;
		return new Token(Kind.PUNCT, String.valueOf(c), line, start);
	}

	private void skipSpaceAndComments() {
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (c == '\n') {
				line++;
				pos++;
			} else if (Character.isWhitespace(c)) {
				pos++;
			} else if (text.startsWith("//", pos)) {
				while (pos < text.length() && text.charAt(pos) != '\n') {
					pos++;
				}
			} else if (text.startsWith("/*", pos)) {
				int end = text.indexOf("*/", pos + 2);
				int stop = end < 0 ? text.length() : end + 2;
				countLines(pos, stop);
				pos = stop;
			} else {
				break;
			}
		}
	}
}
