/*
 * Import edit with a name and prefix, added to a scope; setCreateWhitespace takes whether
 * whitespace is to be added.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IScope;

public interface IEditImport extends IEditNode {
  public String getName();

  public void setName(String name);

  void addTo(IScope scope);

  public void setCreateWhitespace(boolean addWhitespace);

  public void setPrefix(String prefix);
}
