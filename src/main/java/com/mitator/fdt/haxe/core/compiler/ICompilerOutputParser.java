package com.mitator.fdt.haxe.core.compiler;

import java.io.IOException;

/**
 * Visitor for interesting compiler output lines.
 */
public interface ICompilerOutputParser {
    /**
     * Parse messages on <code>process</code>'s output and error streams.
     */
    public void consumeStreams(Process process) throws IOException;

    /**
     * Called by {@link HaxeCompiler} when no compiler process can be started,
     * e.g. because the compiler executable is missing.
     */
    public void noOutput(String message);

}
