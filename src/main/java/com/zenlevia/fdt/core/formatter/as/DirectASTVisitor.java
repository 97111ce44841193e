/*
 * Walks an INode tree in source order and reports every token once, giving tokens that lie between
 * or around child nodes to the enclosing node. Each node that has tokens is bracketed by enterNode
 * and leaveNode calls. Before each token, the chain of special tokens hanging off it is visited
 * first. The hooks here only append a text trace to collect, and subclasses override them.
 */
package com.zenlevia.fdt.core.formatter.as;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IToken;

/**
 * Hard Language coded translator of ASTVisitor.accept traversal.
 */
public class DirectASTVisitor {

    // =============================

    public String collect = null;

    // ==============================

    private boolean hasToken(final INode node) {
        // A node counts as having tokens unless the token after its last one is its own first
        // token; such a node is skipped along with all its children.
        if (node.getLast().getNext() != node.getFirst()) {
            return true;
        }
        return false;
    }

    private IToken getNextOfLast(final INode node) {
        if (this.hasToken(node)) {
            // Token right after the node, which marks where scanning past the node stops or
            // resumes.
            return node.getLast().getNext();
        }
        return node.getFirst();
    }

    private IToken getNextOfLastOfChild(final INode node, final int index) {
        // Index -1 means "before the first child" and yields the node's first token.
        if (index < 0) {
            return node.getFirst();
        }
        return this.getNextOfLast(node.getChild(index));
    }

    private IToken getFirstTokenOfChild(final INode node, final int index) {
        if (index < 0) {
            return node.getFirst();
        }
        if (index < node.getChildCount()) {
            return node.getChild(index).getFirst();
        }
        // An index past the last child stands for the end of the node.
        return this.getNextOfLast(node);
    }

    private void jumpInSpecial(final INode node, final IToken token) {
        if (token != null) {
            // Recursion visits the far end of the getSpecialToken chain first and the token's own
            // special token last.
            this.jumpInSpecial(node, token.getSpecialToken());
            this.visitSpecialToken(token, node);
        }
    }

    private void jumpIn(final INode node, IToken current) {
        this.jumpInSpecial(node, current.getSpecialToken());
        this.visitToken(current, node);
    }

    private void scanFormTo(final INode node, IToken current, final IToken stop) {
        // Stops when it reaches stop by identity, so stop must be reachable through getNext.
        while (current != stop) {
            this.jumpIn(node, current);
            current = current.getNext();
        }
    }

    private void scanTokenBetweenChildren(final INode node, final int from,
            final int to) {
        final IToken current = this.getNextOfLastOfChild(node, from);
        final IToken stop = this.getFirstTokenOfChild(node, to);
        this.scanFormTo(node, current, stop);
    }

    private void jumpIn(final INode node) {
        if (this.hasToken(node)) {
            this.enterNode(node);
            final int childrenCount = node.getChildCount();
            int lastIndex = -1;
            for (int i = 0; i < childrenCount; i++) {
                final INode child = node.getChild(i);
                // A child with no first token is passed over, and the next gap runs from the last
                // child that was visited.
                if (child.getFirst() != null) {
                    this.scanTokenBetweenChildren(node, lastIndex, i);
                    this.jumpIn(child);
                    lastIndex = i;
                }
            }
            // Tokens after the last visited child, up to the end of the node.
            this.scanTokenBetweenChildren(node, lastIndex, childrenCount);
            this.leaveNode(node);
        }
    }

    public void goInto(final INode node) {
        this.jumpIn(node);
    }

    // ==============================

    protected void visitSpecialToken(final IToken token, final INode parent) {

    }

    /**
     * Is called for every token
     * 
     * @param token
     * @param parent
     */
    protected void visitToken(final IToken token, final INode parent) {
        // Trace line holding the token image and its begin column.
        this.out("T: " + token.getImage() + ":" + token.getBeginColumn()
                + "\r\n");
    }

    /**
     * Is an easy to overwrite enter node methode called on every node
     * 
     * @param node
     */
    public void enterNode(final INode node) {
        this.out("IN>" + node.getClass().getSimpleName() + "\r\n");

    }

    /**
     * Is an easy to overwrite leave node method called on every node
     * 
     * @param node
     */
    public void leaveNode(final INode node) {
        this.out("<OUT" + node.getClass().getSimpleName() + "\r\n");
    }

    private void out(final String string) {
        // collect stays null until the first output.
        this.collect = (this.collect == null ? "" : this.collect) + string;
    }

    // ==============================

}
