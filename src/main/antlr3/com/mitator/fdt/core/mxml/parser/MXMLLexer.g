/*
 * Lexer for MXML and FXG documents. MXMLParser reads its tokens.
 *
 * The lexer has two modes. Inside a tag (after '<', up to '>') it produces names, the '.state'
 * postfix, quoted attribute values and the punctuation '/', '=', ':' and '?'. Outside a tag it
 * produces text, comments and CDATA sections. Whitespace and line breaks are kept in the token
 * stream on the hidden channel: the tree adaptor checks that an attribute follows one of them.
 *
 * Every token is a DOMToken, because the DOM is built directly on the token stream.
 */
lexer grammar MXMLLexer;

/*
 * MXMLParser was generated against a fixed token numbering (NEWLINE = 4 up to XML_HEAD = 134, a
 * vocabulary shared with the ActionScript lexer), and the tree adaptor and the DOM visitors use
 * the bare numbers. ANTLR numbers the rules of this grammar by name instead, so every rule that
 * produces a token sets its type from MXMLParser.
 */
@header {
package com.mitator.fdt.core.mxml.parser;

import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.parser.ErrorMessage;
import com.mitator.fdt.core.parser.IErrorHandlingStrategy;
}

@members {
	private IErrorHandlingStrategy errorHandlingStrategy;

	/** True between the '<' that opens a tag and the '>' that ends it. */
	private boolean inTag = false;

	public MXMLLexer(CharStream input, IErrorHandlingStrategy errorHandlingStrategy) {
		this(input);
		this.errorHandlingStrategy = errorHandlingStrategy;
	}

	public void setErrorHandlingStrategy(IErrorHandlingStrategy errorHandlingStrategy) {
		this.errorHandlingStrategy = errorHandlingStrategy;
	}

	public void reset() {
		super.reset();
		inTag = false;
	}

	/**
	 * Emits a DOMToken instead of a CommonToken, with the same bounds and position.
	 */
	public Token emit() {
		DOMToken t = new DOMToken(input, state.type, state.channel,
				state.tokenStartCharIndex, getCharIndex() - 1);
		t.setLine(state.tokenStartLine);
		t.setText(state.text);
		t.setCharPositionInLine(state.tokenStartCharPositionInLine);
		emit(t);
		return t;
	}

	/**
	 * The end of file token is a DOMToken too, so that every token of the stream is one.
	 */
	public Token getEOFToken() {
		DOMToken eof = new DOMToken(input, Token.EOF, Token.DEFAULT_CHANNEL,
				input.index(), input.index());
		eof.setLine(getLine());
		eof.setCharPositionInLine(getCharPositionInLine());
		return eof;
	}

	/**
	 * Lexer errors go to the error handling strategy, as the parser's do. Without a strategy
	 * they are dropped.
	 */
	public void reportError(RecognitionException e) {
		String errorMessage = getErrorMessage(e, getTokenNames());
		if (errorHandlingStrategy != null) {
			errorHandlingStrategy.emitErrorMessage(ErrorMessage.Type.LEXER, e,
					errorMessage);
		}
	}
}

// ---------------------------------------------------------------- both modes

NEWLINE
	:	( '\r' '\n' | '\r' | '\n' ) { $type = MXMLParser.NEWLINE; $channel = HIDDEN; }
	;

WHITESPACE
	:	( ' ' | '\t' | '\f' | '\u00A0' | '\uFEFF' )+ { $type = MXMLParser.WHITESPACE; $channel = HIDDEN; }
	;

/* '<' always opens a tag, also inside an unfinished one, so typing errors stay local. */
ST	:	'<' { $type = MXMLParser.ST; inTag = true; }
	;

XML_COMMENT
	:	'<!--' ( options { greedy = false; } : . )* '-->' { $type = MXMLParser.XML_COMMENT; inTag = false; }
	;

CDATA
	:	'<![CDATA[' ( options { greedy = false; } : . )* ']]>' { $type = MXMLParser.CDATA; inTag = false; }
	;

/* A document type declaration such as <!DOCTYPE ...>: kept, but hidden from the parser. */
XML_HEAD
	:	'<!' ( 'A'..'Z' | 'a'..'z' ) ( ~'>' )* '>' { $type = MXMLParser.XML_HEAD; inTag = false; $channel = HIDDEN; }
	;

// ---------------------------------------------------------------- inside a tag

BT	:	{inTag}?=> '>' { $type = MXMLParser.BT; inTag = false; }
	;

DIV	:	{inTag}?=> '/' { $type = MXMLParser.DIV; }
	;

HOOK
	:	{inTag}?=> '?' { $type = MXMLParser.HOOK; }
	;

EQUALS
	:	{inTag}?=> '=' { $type = MXMLParser.EQUALS; }
	;

COLON
	:	{inTag}?=> ':' { $type = MXMLParser.COLON; }
	;

STRING_LITERAL
	:	{inTag}?=> '"' ( ~'"' )* '"' { $type = MXMLParser.STRING_LITERAL; }
	;

CHARACTER_LITERAL
	:	{inTag}?=> '\'' ( ~'\'' )* '\'' { $type = MXMLParser.CHARACTER_LITERAL; }
	;

/* The state postfix of a tag or attribute name, as in width.hover: the text keeps the dot. */
MXMLSTATE
	:	{inTag}?=> '.' NAME_CHAR+ { $type = MXMLParser.MXMLSTATE; }
	;

XML_ID
	:	{inTag}?=> NAME_START NAME_CHAR* { $type = MXMLParser.XML_ID; }
	;

// ---------------------------------------------------------------- outside a tag

/*
 * Text between tags, from its first character that is not whitespace up to the next '<'.
 * Whitespace before it, and whitespace alone between two tags, is lexed as hidden WHITESPACE and
 * NEWLINE tokens.
 */
XML_TEXT
	:	{!inTag}?=> ~( '<' | ' ' | '\t' | '\f' | '\u00A0' | '\uFEFF' | '\r' | '\n' ) ( ~'<' )* { $type = MXMLParser.XML_TEXT; }
	;

fragment
NAME_START
	:	'a'..'z' | 'A'..'Z' | '_' | '\u00C0'..'\u1FFF' | '\u3040'..'\uD7FF' | '\uF900'..'\uFDCF'
	;

fragment
NAME_CHAR
	:	NAME_START | '0'..'9' | '-' | '\u00B7'
	;
