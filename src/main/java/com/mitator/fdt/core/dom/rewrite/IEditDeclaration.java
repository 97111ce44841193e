/*
 * Marker type grouping edits that produce declarations; it adds no methods.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditDeclaration extends IEditNode {
}
