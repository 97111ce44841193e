/*
 * Supplies an InterfaceDeclaration with no content. Its three name queries return empty strings
 * and its type name is QualifiedName.UNEXISTANT. Its super interface, method, getter, setter,
 * metadata and member lists are all empty ABCElements lists, and its visibility flags are all
 * false.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.GetterDeclaration;
import com.mitator.fdt.core.abc.model.InterfaceDeclaration;
import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.MethodDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.SetterDeclaration;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;
import com.mitator.fdt.core.abc.model.lists.MemberList;

/**
 * Final like the class version, so no subclass can change these answers.
 */
public final class UnexistantInterfaceDeclaration implements InterfaceDeclaration {
    
    public String getName() {
        return "";
    }

    public String getNamespaceName() {
        return "";
    }

    public String getQualifiedName() {
        return "";
    }

    public QualifiedName getTypeName() {
        // Unlike UnexistantClassDeclaration, this type also answers getTypeName, with the
        // QualifiedName sentinel.
        return QualifiedName.UNEXISTANT;
    }

    public ElementList<QualifiedName> getSuperInterfaceNames() {
        // An empty super interface list means that walking up the interface hierarchy from here
        // stops at once.
        return ABCElements.emptyQualifiedNameList();
    }

    public MemberList<MethodDeclaration> getMethods() {
        return ABCElements.emptyMethodList();
    }

    public MemberList<GetterDeclaration> getGetters() {
        return ABCElements.emptyGetterList();
    }

    public MemberList<SetterDeclaration> getSetters() {
        return ABCElements.emptySetterList();
    }

    public ElementList<MetadataDeclaration> getMetadata() {
        return ABCElements.emptyMetadataList();
    }

    public MemberList<MemberDeclaration> getMembers() {
        // Empty, consistent with the method, getter and setter lists all being empty.
        return ABCElements.emptyMemberList();
    }

    public boolean isPublic() {
        // No visibility flag is true, so this interface falls into no visibility category.
        return false;
    }

    public boolean isPrivate() {
        return false;
    }

    public boolean isPackageInternal() {
        return false;
    }

}
