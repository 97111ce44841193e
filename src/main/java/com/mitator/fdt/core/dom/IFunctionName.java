/*
 * Name node subtype for function names, adding no members.
 */
package com.mitator.fdt.core.dom;

public interface IFunctionName extends IName {

}
