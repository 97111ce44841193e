/*
 * Marker for object initialiser variable edits; no members beyond IEditNode.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditObjectInitialiserVariable extends IEditNode {
}
