/*
 * Name node subtype for package names, adding no members.
 */
package com.mitator.fdt.core.dom;

public interface IPackageName extends IName {

}
