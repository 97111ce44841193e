/*
 * Class body node; a type body with no class-specific members.
 */
package com.mitator.fdt.core.dom;

public interface IClassBody extends ITypeBody {
}
