/*
 * Unchecked wrapper that carries a cause, with or without a message, for SWF parsing failures.
 */
package com.mitator.fdt.core.swf.internal.parser;

public class SWFParserException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SWFParserException(Throwable t) {
        super(t);
    }

    public SWFParserException(String msg, Throwable t) {
        super(msg, t);
    }
}
