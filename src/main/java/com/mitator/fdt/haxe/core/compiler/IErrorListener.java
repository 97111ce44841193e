package com.mitator.fdt.haxe.core.compiler;

import org.eclipse.core.runtime.IPath;

public interface IErrorListener {
    /** Notify of error with no location info. */
    public void compilerError(String message);
    
    /** Notify of error with following location info: <code>file(start-end)</code> */
    public void compilerError(IPath file, int lineNumber, int startCol, int endCol, String message);

    /**
     * Multi-line error: gives the first and the last line of the range, as in <code>file:line: lines start-end</code>.
     */
    public void compilerMultiLineError(IPath file, int startLine, int endLine, String message);
}
