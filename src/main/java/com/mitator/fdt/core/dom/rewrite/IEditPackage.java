/*
 * Package edit holding a name, imports and a class, interface, namespace, variable or function,
 * attached to an IRoot; the class, interface, namespace and variable setters declare
 * NodeAlreadySetException, while setFunction and addImport declare none.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.internal.core.parser.rewrite.NodeAlreadySetException;

public interface IEditPackage extends IEditDeclaration {
  void setName(String name);

  void setClass(IEditClass clz) throws NodeAlreadySetException;

  void setInterface(IEditInterface iface) throws NodeAlreadySetException;

  void setNamespace(IEditNamespace namespace) throws NodeAlreadySetException;

  void setVariable(IEditVariableDeclaration variableDeclaration)
      throws NodeAlreadySetException;

  void addImport(IEditImport imp);

  void addTo(IRoot root);

  void setFunction(IEditMasterFunction masterFunction);
}
