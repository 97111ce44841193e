package com.mitator.fdt.core.swc.internal.parser;

/**
 * Exception thrown when something goes wrong in parsing. 
 * 
 *
 */
public class SWCParserException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SWCParserException(String message){
		super(message);
	}
	
	/**
	 * Unchecked, so IOException can be wrapped without being declared.
	 */
	public SWCParserException(Exception ex) {
		super(ex);
	}
	
}
