/*
 * Contract for collecting lexer and parser errors, reading them back, counting them and clearing
 * them.
 */
package com.mitator.fdt.core.parser;

import java.util.List;

public interface IErrorHandlingStrategy {

	public void emitErrorMessage(ErrorMessage.Type type, String msg);

	public void emitErrorMessage(ErrorMessage.Type type, Exception error, String errorMessage);

	public List<ErrorMessage> getAllErrors();

	public int getErrorCount();

	public void clearErrorList();

}
