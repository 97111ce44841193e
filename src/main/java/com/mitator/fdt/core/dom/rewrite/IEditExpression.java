/*
 * Marker for edits that produce expressions; adds nothing to IEditNode.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditExpression extends IEditNode {
}
