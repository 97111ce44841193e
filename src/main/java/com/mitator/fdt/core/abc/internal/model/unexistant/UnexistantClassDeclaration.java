/*
 * Provides a ClassDeclaration with no content. Each name query returns an empty string, and the
 * super class name is QualifiedName.UNEXISTANT. The constructor is
 * ConstructorDeclaration.UNEXISTANT, each list query returns an empty list from ABCElements, and
 * each flag is false. The class holds no state, so any two instances answer identically.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.ClassDeclaration;
import com.mitator.fdt.core.abc.model.ConstructorDeclaration;
import com.mitator.fdt.core.abc.model.FieldDeclaration;
import com.mitator.fdt.core.abc.model.GetterDeclaration;
import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.MethodDeclaration;
import com.mitator.fdt.core.abc.model.NamespaceDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.SetterDeclaration;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;
import com.mitator.fdt.core.abc.model.lists.MemberList;

/**
 * Final, so no subclass can change these answers.
 */
public final class UnexistantClassDeclaration implements ClassDeclaration {

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getNamespaceName() {
        return "";
    }

    @Override
    public String getQualifiedName() {
        return "";
    }

    @Override
    public QualifiedName getSuperClassName() {
        // The super class is a QualifiedName sentinel rather than null, so code that follows the
        // inheritance chain gets an object back at this step.
        return QualifiedName.UNEXISTANT;
    }

    @Override
    public ElementList<QualifiedName> getSuperInterfaceNames() {
        return ABCElements.emptyQualifiedNameList();
    }

    @Override
    public ConstructorDeclaration getConstructor() {
        // Callers that move from this class to its constructor get another empty declaration
        // instead of null.
        return ConstructorDeclaration.UNEXISTANT;
    }

    @Override
    public MemberList<FieldDeclaration> getFields() {
        // Instance and static queries use the same ABCElements factories, so getFields and
        // getStaticFields yield the same kind of empty list, as do the method, getter and setter
        // pairs.
        return ABCElements.emptyFieldList();
    }

    @Override
    public MemberList<FieldDeclaration> getStaticFields() {
        return ABCElements.emptyFieldList();
    }

    @Override
    public MemberList<MethodDeclaration> getMethods() {
        return ABCElements.emptyMethodList();
    }

    @Override
    public MemberList<GetterDeclaration> getGetters() {
        return ABCElements.emptyGetterList();
    }

    @Override
    public MemberList<SetterDeclaration> getSetters() {
        return ABCElements.emptySetterList();
    }

    @Override
    public MemberList<MethodDeclaration> getStaticMethods() {
        return ABCElements.emptyMethodList();
    }

    @Override
    public MemberList<GetterDeclaration> getStaticGetters() {
        return ABCElements.emptyGetterList();
    }

    @Override
    public MemberList<SetterDeclaration> getStaticSetters() {
        return ABCElements.emptySetterList();
    }

    @Override
    public ElementList<MetadataDeclaration> getMetadata() {
        return ABCElements.emptyMetadataList();
    }

    @Override
    public MemberList<MemberDeclaration> getMembers() {
        // getMembers is empty, which agrees with every per-kind list above being empty.
        return ABCElements.emptyMemberList();
    }

    @Override
    public MemberList<NamespaceDeclaration> getNamespaces() {
        return ABCElements.emptyNamespaceList();
    }

    @Override
    public boolean isPublic() {
        // None of public, private or package internal is true, so visibility checks match no
        // category for this class.
        return false;
    }

    @Override
    public boolean isPrivate() {
        return false;
    }

    @Override
    public boolean isDynamic() {
        return false;
    }

    @Override
    public boolean isFinal() {
        return false;
    }

    @Override
    public boolean isPackageInternal() {
        return false;
    }
}
