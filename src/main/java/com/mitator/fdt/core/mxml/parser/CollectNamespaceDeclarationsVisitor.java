/*
 * Walks a DOM tree and gathers every namespace declaration node it enters. visitEnter returns
 * false for primary expressions and function declarations and true for everything else. MXMLScope
 * runs this visitor over the whole document root and then appends its own declarations to the list
 * it gets back.
 */
package com.mitator.fdt.core.mxml.parser;

import com.mitator.fdt.core.dom.AbstractDeepDOMVisitor;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;

import java.util.ArrayList;
import java.util.List;

public class CollectNamespaceDeclarationsVisitor extends
        AbstractDeepDOMVisitor {

    private List<INamespaceDeclaration> result = new ArrayList<INamespaceDeclaration>();

    public boolean visitEnter(INode node) {
        if (node instanceof IPrimaryExpression) {
            return false;
        }
        if (node instanceof IBasicFunctionDeclaration) {
            return false;
        }
        if (node instanceof INamespaceDeclaration) {
            result.add((INamespaceDeclaration) node);
            return true;
        }
        return true;
    }

    public List<INamespaceDeclaration> getNamespaceDeclarations() {
        // Returns the live internal list, not a copy, so a caller that adds to it changes this
        // visitor's result.
        return result;
    }

}
