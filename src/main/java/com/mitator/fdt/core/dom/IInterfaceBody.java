/*
 * Type-body subtype for interface bodies, adding no members.
 */
package com.mitator.fdt.core.dom;

public interface IInterfaceBody extends ITypeBody {

}
