/*
 * Marker for XML attribute name nodes, treated as plain names.
 */
package com.mitator.fdt.core.dom;

public interface IXMLAttributeName extends IName {

}
