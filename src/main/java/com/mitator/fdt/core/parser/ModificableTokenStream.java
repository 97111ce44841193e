/*
 * An ANTLR CommonTokenStream whose buffered token list can have one token swapped for a sequence
 * of replacement tokens, with each token's index kept equal to its list position.
 */
package com.mitator.fdt.core.parser;

import java.util.List;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenSource;

public class ModificableTokenStream extends CommonTokenStream {

	public ModificableTokenStream() {
	}

	public ModificableTokenStream(TokenSource tokenSource) {
		super(tokenSource);
	}

	public ModificableTokenStream(TokenSource tokenSource, int channel) {
		super(tokenSource, channel);
	}

	public void replaceToken(int tokenNumber, List<? extends Token> tokens) {
		// The token is removed and the replacements are inserted at the same position. Replacing
		// token 5 with three tokens puts them at 5..7 and moves the old token 6 to 8.
		this.tokens.remove(tokenNumber);
		this.tokens.addAll(tokenNumber, tokens);
		// update the Index-attributes of the tokens
		List<? extends Token> tokensToUpdate = this.getTokens(tokenNumber,
				this.tokens.size());
		// Every token from the replaced position to the end is renumbered, because the insertion
		// shifted all of them.
		int index = tokenNumber;
		for (Token t : tokensToUpdate) {
			t.setTokenIndex(index);
			index++;
		}
	}
}
