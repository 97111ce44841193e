/*
 * Builds the read-only model of a function-like member from parsed method and trait records. Name,
 * namespace, return type, parameters, metadata and modifier flags are all fixed once in the
 * constructor. The name-only constructor leaves namespace, type and metadata empty and every
 * modifier false. The trait-based constructor resolves them through QualifiedNameImpl and the
 * view. The visibility queries derive from the stored namespace type, but isInCustomNamespace also
 * needs the parent type, so setParentType must be called first.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.MethodInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.MemberFunctionDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.ParameterDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;
import com.mitator.fdt.core.abc.model.lists.MemberList;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFunctionDeclarationImpl extends DeclarationImpl
		implements MemberFunctionDeclaration {
	private final String name;

	private final String namespaceName;

	private final NamespaceType namespaceType;

	private final QualifiedName typeName;

	private final ElementList<ParameterDeclaration> parameters;

	private final ElementList<MetadataDeclaration> metadata;

	private final boolean isFinal;

	private final boolean isOverridden;

	private final boolean hasRestParameter;

	/**
	 * Owning type, null until setParentType runs; only isInCustomNamespace reads it.
	 */
	private TypeDeclarationImpl typeDeclaration;

	/**
	 * Used where no trait exists, as for constructors: the caller supplies the name, and only the
	 * parameters and the rest flag are read from methodInfo.
	 */
	public AbstractFunctionDeclarationImpl(ABCViewImpl view, String name,
			MethodInfo methodInfo) {
		this.name = name;
		this.namespaceName = "";
		this.namespaceType = NamespaceType.UNEXISTANT;
		this.typeName = QualifiedName.UNEXISTANT;
		this.parameters = createParameterDeclarations(view, methodInfo);
		this.metadata = ABCElements.emptyMetadataList();
		this.isFinal = false;
		isOverridden = false;
		// bit 0x04 of the method flags marks a rest parameter
		hasRestParameter = (methodInfo.flags & 4) != 0;
	}

	/**
	 * Resolves the trait's name index once into name, namespace name and namespace type, so the
	 * later getters do no pool lookups.
	 */
	public AbstractFunctionDeclarationImpl(ABCViewImpl view,
			TraitInfo traitInfo, MethodInfo methodInfo) {
		QualifiedNameImpl qualifiedName = new QualifiedNameImpl(view,
				traitInfo.name);
		this.name = qualifiedName.getName();
		this.namespaceName = qualifiedName.getNamespaceName();
		this.namespaceType = qualifiedName.getNamespaceType();
		int returnTypeIndex = methodInfo.returnType;
		// A return type index of 0 is taken as the any type instead of being resolved through the
		// pool.
		if (returnTypeIndex == 0) {
			this.typeName = QualifiedName.ANY;
		} else {
			this.typeName = new QualifiedNameImpl(view, returnTypeIndex);
		}
		this.parameters = createParameterDeclarations(view, methodInfo);
		this.metadata = createMetadata(view, traitInfo);
		// trait attributes live in the upper nibble of the kind byte
		this.isFinal = ((traitInfo.kind & 0xF0) >> 4 & 0x1) != 0;
		// Example: a kind byte of 0x35 keeps 0x30 and shifts to 0x3, so bit 0x1 sets isFinal and
		// bit 0x2 sets isOverridden. With 0x15 only isFinal is set.
		isOverridden = ((traitInfo.kind & 0xF0) >> 4 & 0x2) != 0;
		hasRestParameter = (methodInfo.flags & 4) != 0;
	}

	private ElementList<ParameterDeclaration> createParameterDeclarations(
			ABCViewImpl view, MethodInfo methodInfo) {
		int parameterCount = methodInfo.paramCount;
		// With no parameters the shared empty list is returned and no new list is built.
		if (parameterCount == 0) {
			return ABCElements.emptyParameterList();
		}
		return ABCElements.createParameterList(createParameterList(view,
				methodInfo));
	}

	private List<ParameterDeclaration> createParameterList(ABCViewImpl view,
			MethodInfo methodInfo) {
		int parameterCount = methodInfo.paramCount;
		List<ParameterDeclaration> result = new ArrayList<ParameterDeclaration>();
		// Builds one declaration per position from 0 to paramCount-1, and each one reads its own
		// slot of methodInfo by index.
		for (int n = 0; n < parameterCount; n++) {
			result.add(new ParameterDeclarationImpl(view, methodInfo, n));
		}
		return result;
	}

	private ElementList<MetadataDeclaration> createMetadata(ABCViewImpl view,
			TraitInfo traitInfo) {
		// A zero metadata count returns the empty list. Otherwise every index in the trait's
		// metadata array becomes a declaration, in array order.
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
		return name;
	}

	public String getNamespaceName() {
		return namespaceName;
	}

	protected NamespaceType getNamespaceType() {
		return namespaceType;
	}

	public ElementList<ParameterDeclaration> getParameters() {
		return parameters;
	}

	public QualifiedName getTypeName() {
		return typeName;
	}

	/**
	 * Only the package namespace type counts as public.
	 */
	public boolean isPublic() {
		if (getNamespaceType() == NamespaceType.PACKAGE) {
			return true;
		}
		return false;
	}

	public boolean isPrivate() {
		if (getNamespaceType() == NamespaceType.PRIVATE) {
			return true;
		}
		return false;
	}

	public boolean isProtected() {
		NamespaceType namespaceType = getNamespaceType();
		if (namespaceType == NamespaceType.PROTECTED
				|| namespaceType == NamespaceType.STATIC_PROTECTED) {
			return true;
		}
		return false;
	}

	/**
	 * A package-internal namespace whose name contains a colon is not reported here, so such a
	 * member goes on to the namespace-name test in isInCustomNamespace.
	 */
	public boolean isPackageInternal() {
		if (getNamespaceType() == NamespaceType.PACKAGE_INTERNAL) {
			if (!getNamespaceName().contains(":")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A member is custom only when none of the four visibility checks match and its namespace name
	 * differs from the parent type's qualified name. typeDeclaration is dereferenced here, so
	 * setParentType must have run.
	 */
	public boolean isInCustomNamespace() {
		if (isPublic() || isProtected() || isPrivate() || isPackageInternal()) {
			return false;
		}
		if (typeDeclaration.getQualifiedName().equals(getNamespaceName())) {
			return false;
		}
		return true;
	}

	public ElementList<MetadataDeclaration> getMetadata() {
		return metadata;
	}

	public boolean isFinal() {
		return isFinal;
	}

	public boolean isOverridden() {
		return isOverridden;
	}

	public boolean hasRestParameter() {
		return hasRestParameter;
	}

	/**
	 * Functions hold no nested members, so the empty member list is returned.
	 */
	public MemberList<MemberDeclaration> getMembers() {
		return ABCElements.emptyMemberList();
	}

	/**
	 * Example: name "f" in namespace "a.b" prints as "f / a.b".
	 */
	public String toString() {
		return getName() + " / " + getNamespaceName();
	}

	/**
	 * Links this member to its owning type, which isInCustomNamespace needs.
	 */
	public void setParentType(TypeDeclarationImpl typeDeclarationImpl) {
		this.typeDeclaration = typeDeclarationImpl;
	}
}
