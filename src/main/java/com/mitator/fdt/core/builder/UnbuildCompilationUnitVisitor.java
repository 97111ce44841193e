/*
 * Visits every node of an AST and calls unbind on each one, always returning true so that it
 * descends into all children.
 */
package com.mitator.fdt.core.builder;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.INode;

public class UnbuildCompilationUnitVisitor extends AbstractASTVisitor
{

    @Override
    public boolean visitEnter(INode node)
    {
        node.unbind();
        return true;
    }

}
