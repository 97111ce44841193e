/*
 * Collects reported lexer and parser errors in an in-memory list that callers can read back, count
 * or reset.
 */
package com.mitator.fdt.core.parser;

import java.util.ArrayList;
import java.util.List;

public class DefaultErrorHandlingStrategy implements IErrorHandlingStrategy {

	private List<ErrorMessage> errors;
	
	public DefaultErrorHandlingStrategy(){
		this.errors = new ArrayList<ErrorMessage>();
	}
	
	public void emitErrorMessage(ErrorMessage.Type type, String msg) {
		this.errors.add(new ErrorMessage(type,msg));
	}

	public void emitErrorMessage(ErrorMessage.Type type, Exception error, String errorMessage) {
		errors.add(new ErrorMessage(type,errorMessage,error));
	}

	public List<ErrorMessage> getAllErrors() {
		// Returns a copy, so changes a caller makes to the returned list do not touch the
		// collected errors.
		return new ArrayList<ErrorMessage>(this.errors);
	}

	public int getErrorCount() {
		return this.errors.size();
	}

	public void clearErrorList() {
		this.errors.clear();
	}
}
