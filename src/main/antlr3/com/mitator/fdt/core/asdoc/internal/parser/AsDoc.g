/*
 * Grammar of an AsDoc comment, the whole text from the opening slash-star-star to the closing
 * star-slash. ANTLR generates AsDocLexer and AsDocParser from it.
 *
 * The parser builds a tree for AbstractAsDocModelGenerator:
 *
 *   ^(ASDOC ^(TEXT COMMENT_START word*) ^(TAG BLOCK_TAG word*)*)
 *
 * The TEXT node is the description: child 0 is the opening of the comment and the words start
 * at child 1. A TAG node is one block tag such as "@param x the x": child 0 is the tag with its
 * '@', child 1 the first word (the parameter name of @param, the target of @see), then the rest.
 *
 * Line breaks, the leading '*' of each line and spaces go to the hidden channel; every other
 * piece of text is one token. Inside a <pre> block the walker rebuilds the layout from the token
 * positions: "<pre>" and "</pre>" are tokens of their own, and it takes the indentation of a
 * line as the column of its first word minus the length of the text of the hidden LINE_BREAK
 * token before it. That token starts at the line end, so it belongs to the line above, and its
 * text is the decoration of the next line that is no content: the spaces, the '*' and one space
 * after it ("   * "), or nothing on a line without a leading '*'.
 */
grammar AsDoc;

options {
	output = AST;
	ASTLabelType = CommonTree;
}

tokens {
	ASDOC;
	TAG;
	TEXT;
}

@header {
package com.mitator.fdt.core.asdoc.internal.parser;
}

@lexer::header {
package com.mitator.fdt.core.asdoc.internal.parser;
}

@lexer::members {
	/** True until the first token that is not hidden: only there does the comment open. */
	private boolean atCommentStart = true;

	/** True at the start of a line (and right after the opening): a '@' there starts a block tag. */
	private boolean atLineStart = true;

	@Override
	public void emit(Token token) {
		super.emit(token);
		if (token.getType() == LINE_BREAK) {
			atLineStart = true;
		} else if (token.getChannel() != HIDDEN) {
			atLineStart = token.getType() == COMMENT_START;
			atCommentStart = false;
		}
	}

	/** Whether the text at offset i of the input reads s. */
	private boolean ahead(int i, String s) {
		for (int k = 0; k < s.length(); k++) {
			if (input.LA(i + k) != s.charAt(k)) {
				return false;
			}
		}
		return true;
	}

	/** A word ends before the end of the comment and before a <pre> or </pre>. */
	private boolean wordGoesOn() {
		return !ahead(1, "*/") && !ahead(1, "<pre>") && !ahead(1, "</pre>")
				&& !(atCommentStart && ahead(1, "/**"));
	}
}

asDocComment
	:	description blockTag* trailer? EOF -> ^(ASDOC description blockTag*)
	;

description
	:	COMMENT_START word* -> ^(TEXT COMMENT_START word*)
	|	word* -> ^(TEXT COMMENT_START["/**"] word*)
	;

blockTag
	:	BLOCK_TAG word* -> ^(TAG BLOCK_TAG word*)
	;

word
	:	WORD
	|	PRE_START
	|	PRE_END
	;

/** The end of the comment and whatever follows it; left out of the tree. */
trailer
	:	COMMENT_END (WORD | PRE_START | PRE_END | BLOCK_TAG | COMMENT_END)*
	;

COMMENT_START
	:	{atCommentStart}?=> '/**'
	;

COMMENT_END
	:	'*/'
	;

PRE_START
	:	'<pre>'
	;

PRE_END
	:	'</pre>'
	;

BLOCK_TAG
	:	{atLineStart}?=> '@' LETTER NAME_CHAR*
	;

WORD
	:	( {wordGoesOn()}?=> NON_SPACE )+
	;

/**
 * A line end and, when the next line has one, its leading '*' (never the one of the closing) with
 * one space after it. The text is what follows the line end.
 */
LINE_BREAK
	:	'\n' ( (LINE_PREFIX ~'/') => LINE_PREFIX ' '? )? { setText(getText().substring(1)); $channel = HIDDEN; }
	;

SPACE
	:	( HSPACE | CR )+ { $channel = HIDDEN; }
	;

fragment LINE_PREFIX
	:	HSPACE* '*'
	;

/** A carriage return counts as a space, so "\r\n" ends a line just as "\n" does. */
fragment CR
	:	'\r'
	;

fragment HSPACE
	:	' ' | '\t' | '\u000C'
	;

fragment NON_SPACE
	:	~(' ' | '\t' | '\u000C' | '\r' | '\n')
	;

fragment NAME_CHAR
	:	LETTER | DIGIT | '_' | '-' | '.'
	;

fragment LETTER
	:	'a'..'z' | 'A'..'Z'
	;

fragment DIGIT
	:	'0'..'9'
	;
