/*
 * Namespace declaration edit carrying a name, package name, comment, modifiers and metadata tags,
 * plus an indent string given through setIndent.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditNamespace extends IEditDeclaration {
  public String getName();

  public String getPackageName();

  public IEditComment getComment();

  public void setName(String namespaceName);

  public void setComment(IEditComment ec);

  public void addModifier(IEditModifier modifier);
  
  public void addMetadataTag(IEditMetadataTag metadataTag);

  public void setIndent(String string);  
}
