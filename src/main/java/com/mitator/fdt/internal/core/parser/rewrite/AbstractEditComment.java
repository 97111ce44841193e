/*
 * Base for comment edits; it reports child number -1, where the other edit nodes here use 0 or a
 * computed index.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.rewrite.IEditComment;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public abstract class AbstractEditComment extends AbstractEditNode implements IEditComment {

    public AbstractEditComment(IRewriter rewriter) {
        super(rewriter);
    }

    public int getChildNumber() {
        return -1;
    }

}
