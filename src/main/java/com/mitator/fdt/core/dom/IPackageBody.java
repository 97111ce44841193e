/*
 * Node subtype for a package body, declaring no members.
 */
package com.mitator.fdt.core.dom;

public interface IPackageBody extends INode {

}
