/*
 * Turns a parsed array initializer into text for rewriting. The constructor converts each element
 * into an edit node through the rewriter, and getTextEdit writes them all at one offset as a
 * bracketed list. Every child edit is an insert at the same offset, so the output order is the
 * order in which the children are added.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IArrayInitializer;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.rewrite.IEditArrayInitializer;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditArrayInitializer extends AbstractEditExpression implements
                IEditArrayInitializer
{

/**
 * Element edit nodes, in source order, filled once by the constructor.
 */
private List<IEditExpression> expressions = new ArrayList<IEditExpression>();

public EditArrayInitializer(IRewriter rewriter,
                IArrayInitializer initializer)
{
    super(rewriter);
    // This local list shadows the field, so the loop below must write through this.expressions.
    List<IExpression> expressions = initializer.getExpressions();
    for (IExpression e : expressions)
    {
        this.expressions.add(rewriter.createExpression(e));
    }
}

public TextEdit getTextEdit(int offset)
{
    MultiTextEdit newEdit = new MultiTextEdit();
    newEdit.addChild(new InsertEdit(offset, "["));
    // The count lets the loop emit a separator after every element except the last, so three
    // elements give "[a, b, c]" and none gives "[]".
    int count = 0;
    for (IEditExpression e : expressions)
    {
        newEdit.addChild(e.getTextEdit(offset));
        count++;
        if (count < expressions.size()) {
            newEdit.addChild(new InsertEdit(offset, ", "));
        }
    }
    // The closing bracket is added after all elements and separators so that it lands last at the
    // shared offset.
    newEdit.addChild(new InsertEdit(offset, "]"));
    return newEdit;
}
}
