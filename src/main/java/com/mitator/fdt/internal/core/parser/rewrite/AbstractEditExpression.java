/*
 * Base for expression edits, which pass the rewriter up and report child number 0.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public abstract class AbstractEditExpression extends AbstractEditNode implements IEditExpression {

    public AbstractEditExpression(IRewriter rewriter) {
        super(rewriter);
    }

    public int getChildNumber() {
        return 0;
    }
}
