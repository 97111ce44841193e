package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IRoot;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractParser {
	
	
	private static final int MAX_EXCEPTIONS = 20;
	

	/**
	 * The list of occured exceptions.
	 * 
	 */
	private List<ParseException> exceptions = new ArrayList<ParseException>();
	
	protected boolean mxmlContext = false;
	
	protected boolean outside = false;
	

	/**
	 * Handles an exception. Performs the following operations:
	 * 
	 * <ul>
	 * <li>Sets type of the exception ({@link ParseException#setType(int)});
	 * <li>Adds the exception to the {@link #exceptions} list.
	 * </ul>
	 */
	protected void onError(ParseException e, int type) throws ParseException {
		// Only records the exception. Nothing is thrown here, so parsing continues.
		e.setType(type);
		exceptions.add(e);
	}
	
	/**
	 * @return Returns the occured exceptions.
	 */
	public List<ParseException> getParseExceptions() {
		// Returns the live list, so callers see later errors as they are added.
		return exceptions;
	}
	
	
	/**
	 * Skips tokens until one whose kind is in recoverTokens. It then steps back to the token
	 * before it, so the match is read next.
	 */
	protected void recover(int[] recoverTokens) throws ParseException {
		Token t = getActualToken();
		Token lastToken = null;
		boolean containsToken = false;
		while(true) {
			lastToken = t;
			t = getNextToken();
			
			for(int i = 0; i < recoverTokens.length; i++) {
				if(t.kind == recoverTokens[i]) {
					containsToken = true;
				}
			}
			if(containsToken) {
				setActualToken(lastToken);
				return;
			}
			// kind 0 is the end-of-file token
			if(t.kind == AS3ParserConstants.EOF) {
				return;
			}
		}
	}
	
	/**
	 * positiveTokens is indexed with the positions of negativeTokens, so it must be at least as
	 * long. The loop ends on a token matched in negativeTokens and not in positiveTokens, or on the
	 * end token, and that token stays consumed.
	 */
	protected void recover(int[] negativeTokens, int[] positiveTokens) throws ParseException {
		Token lastToken = null;
		Token t = null;
		boolean tokenFound = false;
		boolean negative = false;
		boolean positive = false;
		
		while(true) {
			tokenFound = false;
			negative = false;
			positive = false;
			lastToken = t;
			t = getNextToken();
			
			for(int i = 0; i < negativeTokens.length; i++) {
				if(t.kind == negativeTokens[i]) {
					tokenFound = true;
					negative = true;
				} else if(t.kind == positiveTokens[i]) {
					tokenFound = true;
					positive = true;
				}
			}
			
			
			// kind 0 is the end-of-file token
			if(t.kind == AS3ParserConstants.EOF) {
				return;
			}
			
			if((!negative && !tokenFound) || (tokenFound && positive == true)) {
				continue;
			}
			
			if(positive == true) {
				setActualToken(lastToken);
			}
			
			return;			
		}
	}
	
	
	/**
	 * Stops just before the first positive token, which is read next. At end of file it stops with
	 * the end token consumed.
	 */
	protected void positiveRecover(int[] positiveTokens) throws ParseException {
		Token lastToken = null;
		Token t = null;
		while(true) {
			lastToken = getActualToken();
			t = getNextToken();
			for(int x : positiveTokens) {
				if(t.kind == x) {
					setActualToken(lastToken);
					return;
				}
			}
			// kind 0 is the end-of-file token
			if(t.kind == AS3ParserConstants.EOF) {
				return;
			}
			
		}
	}
	
	/**
	 * Stops just before the first token in negativeTokens, which is read next. Otherwise it runs
	 * to the end token.
	 */
	protected void negativeRecover(int[] negativeTokens) throws ParseException {
		Token lastToken = null;
		Token t = null;
		while(true) {
			lastToken = getActualToken();
			t = getNextToken();
			boolean found = false;
			for(int x : negativeTokens) {
				if(t.kind == x) {
					found = true;
					break;
				}
			}
			if(found) {
				setActualToken(lastToken);
				return;
			}
			
			// kind 0 is the end-of-file token
			if(t.kind == AS3ParserConstants.EOF) {
				return;
			}
		}
	}
	
	
	/**
	 * Returns the wanted problem number, if ID exists
	 * Returns -1 if ID does not exist
	 */
	protected int getProblemNumber(String problemID) {
		if(problemID.equals("com.mitator.fdt.parser.unexpectedToken")) {
			return 0;
		} else if(problemID.equals("com.mitator.fdt.parser.malformedImport")) {
			return 1;
		} else if(problemID.equals("com.mitator.fdt.parser.missingSemicolon")) {
			return 2;
		} else if(problemID.equals("com.mitator.fdt.parser.missingName")) {
			return 3;
		} else if(problemID.equals("com.mitator.fdt.parser.vectorNotClosed")) {
			return 4;
		} else if(problemID.equals("com.mitator.fdt.parser.tooManyVectorClosingBraces")) {
			return 5;
		} else if(problemID.equals("com.mitator.fdt.parser.unexpectedSymbol")) {
			return 6;
		}
		return -1;
	}
	
	public Object root() throws ParseException {
		return Root();
	}
	
	protected int getDefaultState() {
return 0;
	}

	/**
	 * Once set, mxmlContext stays true for this parser.
	 */
	public void setToMxmlContext() {
		mxmlContext = true;
	}
	
	public abstract IRoot Root() throws  ParseException;
	
	abstract Token getActualToken() throws ParseException;
	abstract void setActualToken(Token t) throws ParseException;
	protected abstract Token getNextToken();
	

}
