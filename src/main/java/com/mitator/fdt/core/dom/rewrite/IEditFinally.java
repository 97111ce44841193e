/*
 * Marker for finally-block edits; adds nothing beyond IEditNode.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditFinally extends IEditNode {
}
