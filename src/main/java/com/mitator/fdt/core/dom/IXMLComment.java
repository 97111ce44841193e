/*
 * Marker for XML comment nodes; declares no members of its own.
 */
package com.mitator.fdt.core.dom;

public interface IXMLComment extends INode {

}
