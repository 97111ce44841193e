/*
 * Marker for XML namespace name nodes, treated as plain names.
 */
package com.mitator.fdt.core.dom;

public interface IXMLNamespaceName extends IName {

}
