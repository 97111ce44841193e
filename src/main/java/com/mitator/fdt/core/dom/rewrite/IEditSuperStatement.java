/*
 * Marker for super statement edits; declares nothing beyond IEditStatement.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditSuperStatement extends IEditStatement {
}
