/*
 * A no-op base for IDOMVisitor: every callback does nothing and both shouldVisit checks return
 * true, so subclasses override only what they need.
 */
package com.mitator.fdt.core.dom;

public class AbstractDOMVisitor implements IDOMVisitor {

    public void enterNode(IDOMElement node) {
    }

    public void leaveNode(IDOMElement node) {
    }

    public boolean shouldVisitNodes(IDOMElement node) {
        return true;
    }

    public boolean shouldVisitTokens(IDOMElement node) {
        return true;
    }

    public void visitToken(IDOMElement token) {
    }

}
