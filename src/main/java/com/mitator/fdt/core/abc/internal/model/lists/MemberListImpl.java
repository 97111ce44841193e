/*
 * Member list with namespace-aware name lookup. The one-argument get sees only members outside
 * custom namespaces, plus those in one fixed builtin namespace. The two-argument get sees only
 * custom-namespace members. Both scan in order, and a miss returns the constructor's placeholder.
 */
package com.mitator.fdt.core.abc.internal.model.lists;

import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.lists.MemberList;

import java.util.List;

public class MemberListImpl<T extends MemberDeclaration> extends ElementListImpl<T> 
    implements MemberList<T> {

  private final T unexistantType;
  
  public MemberListImpl(List<T> typeList, T unexistantType) {
    super(typeList);
    this.unexistantType = unexistantType;
  }

  /**
   * For example, a member named foo in custom namespace ns is not found by get("foo") unless ns is
   * the builtin namespace, but get("ns", "foo") finds it.
   */
  public final T get(String name) {
    for (T element : getAll()) {
      if ((!element.isInCustomNamespace()) 
          || element.getNamespaceName().equals("http://adobe.com/AS3/2006/builtin")) {
        if (name.equals(element.getName())) {
          return element;
        }
      }
    }
    return unexistantType;
  }
  
  /**
   * Members outside custom namespaces are never returned here, even when the namespace and name
   * both match.
   */
  public final T get(String namespace, String name) {
    for (T element : getAll()) {
      if (element.isInCustomNamespace()) {
        if (namespace.equals(element.getNamespaceName()) 
          && name.equals(element.getName())) {
          return element;
        }
      }
    }
    return unexistantType;
  }
}
