/*
 * Callback receiving each compiler completion proposal with its documentation and parameters, or a
 * failure message.
 */
package com.mitator.fdt.haxe.core.compiler;

import java.util.List;

public interface ICompilerCompletionListener {
    public void compilerCompletionProposal(String name, String doc,
            List<Parameter> parameters);

    public void compilerCompletionFail(String msg);
}
