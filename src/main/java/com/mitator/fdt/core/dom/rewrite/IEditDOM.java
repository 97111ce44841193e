/*
 * Edit for a whole compilation unit that collects imports, a package, classes, interfaces and a
 * comment, then attaches them to an IRoot.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.internal.core.parser.rewrite.NodeAlreadySetException;
import com.mitator.fdt.internal.core.parser.rewrite.NodeUnsetException;

public interface IEditDOM extends IEditNode {
  /**
   * Declares NodeUnsetException, while the package setter and class and interface adders declare
   * NodeAlreadySetException.
   */
  void addImportDeclaration(IEditImport imp) throws NodeUnsetException;

  void setPackage(IEditPackage pac) throws NodeAlreadySetException;

  void addClass(IEditClass clz) throws NodeAlreadySetException;

  void addInterface(IEditInterface iface) throws NodeAlreadySetException;

  void addTo(IRoot root);
  
  void setComment(IEditComment comment);
}
