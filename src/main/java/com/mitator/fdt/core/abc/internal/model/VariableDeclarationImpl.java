/*
 * Models a slot or constant trait as a variable. The name comes from the trait record, while the
 * type and default value come from the slot record. Every value is fixed in the constructor, and
 * the getters only return or delegate.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitSlotInfo;
import com.mitator.fdt.core.abc.model.MasterVariableDeclaration;
import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.MemberList;

public class VariableDeclarationImpl extends MasterDeclarationImpl 
    implements MasterVariableDeclaration {

  private final QualifiedName typeName;
  private final QualifiedNameImpl name;
  private final boolean isConstant;
  private final boolean hasDefaultValue;
  private final DefaultValue defaultValue;

  public VariableDeclarationImpl(ABCViewImpl view, 
      TraitInfo traitInfo, TraitSlotInfo slotTraitInfo, boolean isConstant) {
    
    int nameIndex = traitInfo.name;
    this.name = new QualifiedNameImpl(view, nameIndex);
    int typeIndex = slotTraitInfo.typeName;
    // Type index 0 is not resolved; it maps to QualifiedName.ANY.
    if (typeIndex == 0) {
      this.typeName = QualifiedName.ANY;
    } else {
      this.typeName = new QualifiedNameImpl(view, typeIndex);
    }
    
    this.isConstant = isConstant;
    // A nonzero vkind means the slot carries a default value. Otherwise the UNEXISTANT placeholder
    // is stored, so getDefaultValue never needs a null check and returns whatever that placeholder
    // reports.
    this.hasDefaultValue = slotTraitInfo.vkind != 0;
    this.defaultValue = 
      hasDefaultValue ? new DefaultValue(view, slotTraitInfo) : DefaultValue.UNEXISTANT;
  }

  public QualifiedName getTypeName() {
    return typeName;
  }

  public String getNamespaceName() {
    return name.getNamespaceName();
  }
  
  protected NamespaceType getNamespaceType() {
    return name.getNamespaceType();
  }

  public String getQualifiedName() {
    return name.getFullName();
  }

  public String getName() {
    return name.getName();
  }

  public boolean isConstant() {
    return isConstant;
  }

  /**
   * Variables never have members, so this always returns the empty member list.
   */
  public MemberList<MemberDeclaration> getMembers() {
    return ABCElements.emptyMemberList();
  }

  public String getDefaultValue() {
    return defaultValue.getValueAsString();
  }

  public boolean hasDefaultValue() {
    return hasDefaultValue;
  }

}
