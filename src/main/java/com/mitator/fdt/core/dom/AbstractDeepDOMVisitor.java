/*
 * Adds no-op deep visiting on top of AbstractDOMVisitor; visitEnter and visitLeave both return
 * true.
 */
package com.mitator.fdt.core.dom;

public abstract class AbstractDeepDOMVisitor extends AbstractDOMVisitor
        implements IDeepDOMVisitor {

    public boolean visitEnter(INode node) {
        return true;
    }

    public boolean visitLeave(INode node) {
        return true;
    }

}
