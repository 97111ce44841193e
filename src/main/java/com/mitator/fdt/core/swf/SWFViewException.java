/*
 * Unchecked exception carrying only a message, for SWF view failures.
 */
package com.mitator.fdt.core.swf;

public class SWFViewException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SWFViewException(String msg) {
        super(msg);
    }

}
