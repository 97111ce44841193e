/*
 * Marker for object initializer expression edits; declares no members.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditObjectInitializer extends IEditExpression {
}
