/*
 * Marker for literal expression edits; adds no members.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditLiteral extends IEditExpression {
}
