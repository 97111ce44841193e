/*
 * Marker for the value node of an XML attribute; declares no members.
 */
package com.mitator.fdt.core.dom;

public interface IXMLAttributeValue extends INode {

}
