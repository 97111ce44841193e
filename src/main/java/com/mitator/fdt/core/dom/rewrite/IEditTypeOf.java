/*
 * Marker for typeof expression edits; declares no members of its own.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditTypeOf extends IEditExpression {
}
