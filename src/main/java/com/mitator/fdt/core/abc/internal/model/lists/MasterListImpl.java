/*
 * Element list with lookup by full qualified name or by namespace plus short name. Both lookups
 * scan in order, return the first match, and on a miss return the placeholder given to the
 * constructor rather than null.
 */
package com.mitator.fdt.core.abc.internal.model.lists;

import com.mitator.fdt.core.abc.model.MasterDeclaration;
import com.mitator.fdt.core.abc.model.lists.MasterList;

import java.util.List;

public class MasterListImpl<T extends MasterDeclaration> 
    extends ElementListImpl<T> implements MasterList<T> {

  private final T unexistantType;
  
  public MasterListImpl(List<T> typeList, T unexistantType) {
    super(typeList);
    this.unexistantType = unexistantType;
  }

  /**
   * The argument's equals is called, so a null qualifiedName throws NullPointerException, while
   * elements with null names just fail to match.
   */
  public final T get(String qualifiedName) {
    for (T element : getAll()) {
      if (qualifiedName.equals(element.getQualifiedName())) {
        return element;
      }
    }
    return unexistantType;
  }
  
  /**
   * A match needs both the namespace name and the short name to be equal.
   */
  public final T get(String namespaceName, String shortName) {
    for (T element : getAll()) {
      if (namespaceName.equals(element.getNamespaceName()) 
          && shortName.equals(element.getName())) {
        return element;
      }
    }
    return unexistantType;
  }
}
