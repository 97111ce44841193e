/*
 * Marker for delete-expression edits; declares nothing beyond IEditExpression.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditDelete extends IEditExpression {
}
