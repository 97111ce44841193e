/*
 * Visitor type joining DOM-tree and AST visiting, adding nothing itself.
 */
package com.mitator.fdt.core.dom;

public interface IDeepDOMVisitor extends IDOMVisitor, IASTVisitor {
}
