/*
 * An unchecked exception that DOMToken's sibling lookups throw when the parent's child view does
 * not contain the token. Its constructors only pass their arguments to RuntimeException.
 */
package com.mitator.fdt.core.dom;

public class DOMTokenNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 4754481570592211031L;

    public DOMTokenNotFoundException() {
        super();
    }

    public DOMTokenNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public DOMTokenNotFoundException(String message) {
        super(message);
    }

    public DOMTokenNotFoundException(Throwable cause) {
        super(cause);
    }

}
