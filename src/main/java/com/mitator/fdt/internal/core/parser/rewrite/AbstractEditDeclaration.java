/*
 * Common supertype for the class, field and function edits, adding only the IEditDeclaration type
 * to AbstractEditNode.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.rewrite.IEditDeclaration;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public abstract class AbstractEditDeclaration extends AbstractEditNode implements IEditDeclaration {

    public AbstractEditDeclaration(IRewriter rewriter) {
        super(rewriter);
    }
    
}
