/*
 * Builds the model of one class or interface from a view plus its trait, instance and class
 * records. The static create factory picks the concrete subclass from the instance flags. The
 * constructor then resolves everything up front: the name, instance traits as members, class
 * traits as static members, super-interface names and metadata. After construction, the typed
 * getters filter the two stored member lists by declaration interface on every call. The name
 * accessors delegate to the resolved qualified name.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.model.traits.Trait;
import com.mitator.fdt.core.abc.internal.model.traits.TraitType;
import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ClassInfo;
import com.mitator.fdt.core.abc.internal.structure.InstanceInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.model.FieldDeclaration;
import com.mitator.fdt.core.abc.model.GetterDeclaration;
import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.MethodDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.SetterDeclaration;
import com.mitator.fdt.core.abc.model.TypeDeclaration;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;
import com.mitator.fdt.core.abc.model.lists.MemberList;

import java.util.ArrayList;
import java.util.List;

public abstract class TypeDeclarationImpl extends MasterDeclarationImpl
    implements TypeDeclaration {

  /**
   * A clear interface bit yields ClassDeclarationImpl, a set bit yields InterfaceDeclarationImpl,
   * and both receive the same three records unchanged.
   */
  public static MasterDeclarationImpl create(ABCViewImpl view, 
             TraitInfo traitInfo, InstanceInfo instanceInfo, 
             ClassInfo classInfo) {
    
    // flag 0x04 marks an interface
    if ((instanceInfo.flags & 4) == 0) {
      return new ClassDeclarationImpl(view, traitInfo, instanceInfo, classInfo);
    }
    
    return new InterfaceDeclarationImpl(view, traitInfo, instanceInfo, classInfo);
  }
  
  protected final ABCViewImpl view;
  protected final TraitInfo traitInfo;
  protected final InstanceInfo instanceInfo;
  protected final ClassInfo classInfo;
  

  /**
   * Resolved once from instanceInfo.name and used by every name accessor, so a type's names never
   * change after construction.
   */
  private final QualifiedNameImpl name;
  /**
   * Non-static members, one per instance trait, in the same order as instanceInfo.traits.
   */
  private final List<MemberDeclaration> members;
  /**
   * Static members, one per trait of classInfo, in the order that record lists them.
   */
  private final List<MemberDeclaration> staticMembers;
  private final ElementList<QualifiedName> interfaceNames;
  private final ElementList<MetadataDeclaration> metadata;

  
  /**
   * The four record fields must be assigned before the create helpers run, because those helpers
   * read view, instanceInfo, classInfo and traitInfo through this; moving these assignments below
   * them would give NullPointerExceptions.
   */
  TypeDeclarationImpl(ABCViewImpl view, 
      TraitInfo traitInfo, InstanceInfo instanceInfo,
      ClassInfo classInfo) {
    
    this.traitInfo = traitInfo;
    this.instanceInfo = instanceInfo;
    this.classInfo = classInfo;
    this.view = view;
    
    this.name = new QualifiedNameImpl(view, instanceInfo.name);
    this.members = createMemberList();
    this.staticMembers = createStaticMemberList();
    this.interfaceNames = createInterfaceNames();
    this.metadata = createMetadata();
  }

  private List<MemberDeclaration> createMemberList() {
    List<MemberDeclaration> result = new ArrayList<MemberDeclaration>();
    for (TraitInfo traitInfo : this.instanceInfo.traits) {
      result.add(createMemberFromTrait(traitInfo));
    }
    
    return result;
  }

  private List<MemberDeclaration> createStaticMemberList() {
    List<MemberDeclaration> result = new ArrayList<MemberDeclaration>();
    for (TraitInfo traitInfo : this.classInfo.traits) {
      result.add(createMemberFromTrait(traitInfo));
    }
    return result;
  }

  /**
   * Resolves the trait as a MEMBER and casts the element to MemberDeclaration, so a trait
   * resolving to something else fails with ClassCastException. Function, field and namespace
   * declarations get this type as parent; any other member kind keeps no back-link.
   */
  private MemberDeclaration createMemberFromTrait(TraitInfo traitInfo) {
    MemberDeclaration result = (MemberDeclaration) Trait.create(view, traitInfo, 
        TraitType.MEMBER).resolveElement();
    
    if (result instanceof AbstractFunctionDeclarationImpl) {
      ((AbstractFunctionDeclarationImpl)result).setParentType(this);
    }
    
    if (result instanceof FieldDeclarationImpl) {
      ((FieldDeclarationImpl)result).setParentType(this);
    }
    
    if (result instanceof NamespaceDecarationImpl) {
      ((NamespaceDecarationImpl)result).setParentType(this);
    }
    
    return result;
  }

  /**
   * A zero interface count returns the shared empty list without reading the interfaces array.
   */
  private ElementList<QualifiedName> createInterfaceNames() {
    int interfaceCount = instanceInfo.intrfCount;
    
    if (interfaceCount == 0) {
      return ABCElements.emptyQualifiedNameList();
    }
    
    return ABCElements.createQualifiedNameList(
          createSuperInterfacesList(view,instanceInfo.interfaces));
  }
  
  /**
   * Each multiname index can contribute several qualified names, so the result can be longer than
   * indices: two indices resolving to two names each give four entries.
   */
  private List<QualifiedName> createSuperInterfacesList(ABCViewImpl view, 
      int[] indices) {
    List<QualifiedName> names = new ArrayList<QualifiedName>();
    for (int index : indices) {
      names.addAll(new MultinameImpl(view, index).getQualifiedNames());
    }
    return names;
  }

  /**
   * Metadata comes from the trait record that declares the type, not from the instance or class
   * record.
   */
  private ElementList<MetadataDeclaration> createMetadata() {
    if (traitInfo.metadataCount == 0) {
      return ABCElements.emptyMetadataList();
    }
    
    List<MetadataDeclaration> result = new ArrayList<MetadataDeclaration>();
    for (int index : traitInfo.metadata) {
      result.add(new MetadataDeclarationImpl(view, index));
    }
    return ABCElements.createMetadataList(result);
  }

  public String getName() {
    return name.getName();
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

  public ElementList<QualifiedName> getSuperInterfaceNames() {
    return interfaceNames;
  }

  /**
   * Filtering is redone on each call, so every call returns a new list wrapper around the same
   * member objects.
   */
  public MemberList<FieldDeclaration> getFields() {
    return ABCElements.createFieldList(createFieldList(members));
  }

  public MemberList<FieldDeclaration> getStaticFields() {
    return ABCElements.createFieldList(createFieldList(staticMembers));
  }
  
  /**
   * The instanceof checks in these filter helpers are independent, so a member implementing
   * several declaration interfaces would appear in each matching list.
   */
  private List<FieldDeclaration> createFieldList(List<MemberDeclaration> list) {
    List<FieldDeclaration> result = new ArrayList<FieldDeclaration>();
    for (MemberDeclaration member : list) {
      if (member instanceof FieldDeclaration) {
        result.add((FieldDeclaration)member);
      }
    }
    return result;
    
  }

  public MemberList<MethodDeclaration> getMethods() {
    return ABCElements.createMethodList(createMethodList(members));
  }

  public MemberList<MethodDeclaration> getStaticMethods() {
    return ABCElements.createMethodList(createMethodList(staticMembers));
  }
  
  private List<MethodDeclaration> createMethodList(List<MemberDeclaration> list) {
    List<MethodDeclaration> result = new ArrayList<MethodDeclaration>();
    for (MemberDeclaration member : list) {
      if (member instanceof MethodDeclaration) {
        result.add((MethodDeclaration)member);
      }
    }
    return result;
    
  }

  public MemberList<GetterDeclaration> getGetters() {
    return ABCElements.createGetterList(createGetterList(members));
  }

  public MemberList<GetterDeclaration> getStaticGetters() {
    return ABCElements.createGetterList(createGetterList(staticMembers));
  }
  
  private List<GetterDeclaration> createGetterList(List<MemberDeclaration> list) {
    List<GetterDeclaration> result = new ArrayList<GetterDeclaration>();
    for (MemberDeclaration member : list) {
      if (member instanceof GetterDeclaration) {
        result.add((GetterDeclaration)member);
      }
    }
    return result;
  }

  public MemberList<SetterDeclaration> getSetters() {
    return ABCElements.createSetterList(createSetterList(members));
  }

  public MemberList<SetterDeclaration> getStaticSetters() {
    return ABCElements.createSetterList(createSetterList(staticMembers));
  }

  private List<SetterDeclaration> createSetterList(List<MemberDeclaration> list) {
    List<SetterDeclaration> result = new ArrayList<SetterDeclaration>();
    for (MemberDeclaration member : list) {
      if (member instanceof SetterDeclaration) {
        result.add((SetterDeclaration)member);
      }
    }
    return result;
  }

  public ElementList<MetadataDeclaration> getMetadata() {
    return metadata;
  }

  /**
   * Static members come first, then instance members, and the combined list is rebuilt on every
   * call.
   */
  public MemberList<MemberDeclaration> getMembers() {
    List<MemberDeclaration> members = new ArrayList<MemberDeclaration>();
    members.addAll(staticMembers);
    members.addAll(this.members);
    return ABCElements.createMemberList(members);
  }
}
