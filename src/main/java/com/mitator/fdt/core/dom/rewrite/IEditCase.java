/*
 * An edit node type for case that adds no members to IEditNode.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditCase extends IEditNode {

}
