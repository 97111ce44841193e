/*
 * Name node subtype for include names, adding no members.
 */
package com.mitator.fdt.core.dom;

public interface IIncludeName extends IName {

}
