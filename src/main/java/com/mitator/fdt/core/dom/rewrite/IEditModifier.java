/*
 * Modifier edit that exposes only its name.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditModifier extends IEditNode {
  public String getName();
}
