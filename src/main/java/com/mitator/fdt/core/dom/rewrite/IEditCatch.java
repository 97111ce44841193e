/*
 * An edit node type for catch that adds no members to IEditNode.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditCatch extends IEditNode {
}
