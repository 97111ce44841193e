/*
 * Common contract for function edits: name, return type or void, parameters, modifiers and body
 * statements are gathered through setters and adders and read back through the getters, while
 * addModifierFirst and removeModifier adjust the modifier order by name.
 */
package com.mitator.fdt.core.dom.rewrite;

import java.util.List;

public interface IEditFunction extends IEditDeclaration {

  String getName();
  
  IEditType getReturnType();
  
  List<IEditParameter> getParameters();
  
  List<IEditModifier> getModifiers();
  
  List<IEditStatement> getStatements();
  
  void setName(String name);

  void setReturnType(IEditType type);
  
  void setVoidReturnType();
  
  void setParameters(IEditParameters params);

  void addParameter(IEditParameter param);

  void addModifier(IEditModifier modifier);
  
  void addModifierFirst(IEditModifier modifier);

  void addStatement(IEditStatement statement);

  void removeModifier(String name);

  void setIgnoreBody(boolean b);

}
