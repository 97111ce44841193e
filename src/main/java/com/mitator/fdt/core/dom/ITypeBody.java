/*
 * Marker for the body node of a type declaration; declares no members.
 */
package com.mitator.fdt.core.dom;

public interface ITypeBody extends INode {

}
