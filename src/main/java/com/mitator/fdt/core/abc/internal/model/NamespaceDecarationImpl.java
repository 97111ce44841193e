/*
 * Models a namespace declared as a slot trait. The constructor resolves the declaration's own
 * qualified name, its URL, its type name and its metadata into final fields. Visibility follows
 * the kind of the declaration's own namespace through MasterDeclarationImpl, and protected is
 * decided here. The parent type is supplied later through setParentType and must be set before
 * isInCustomNamespace runs for a non-standard kind, because that method dereferences it.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitSlotInfo;
import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.NamespaceDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;
import com.mitator.fdt.core.abc.model.lists.MemberList;

import java.util.ArrayList;
import java.util.List;

public class NamespaceDecarationImpl extends MasterDeclarationImpl implements
		NamespaceDeclaration {

	private final QualifiedNameImpl name;
	private final ElementList<MetadataDeclaration> metadata;
	private final String url;
	private final QualifiedName typeName;
	private TypeDeclarationImpl typeDeclaration;

	public NamespaceDecarationImpl(ABCViewImpl view,
			TraitInfo traitInfo, TraitSlotInfo slotTraitInfo) {
		name = new QualifiedNameImpl(view, traitInfo.name);
		ConstantPool constantPool = view.getConstantPool();
		// The slot's vindex is used as a namespace-table index, and the URL is that namespace's
		// name string.
		url = constantPool.getString(constantPool.getNamespaceInfo(
				slotTraitInfo.vindex).name);
		int typeIndex = slotTraitInfo.typeName;
		// A type index of 0 means untyped and maps to QualifiedName.ANY.
		if (typeIndex == 0) {
			typeName = QualifiedName.ANY;
		} else {
			typeName = new QualifiedNameImpl(view, typeIndex);
		}
		metadata = createMetadata(view, traitInfo);
	}

	private ElementList<MetadataDeclaration> createMetadata(ABCViewImpl view,
			TraitInfo traitInfo) {
		// A trait without metadata gets the shared empty list instead of a new one.
		if (traitInfo.metadataCount == 0)
			return ABCElements.emptyMetadataList();
		List<MetadataDeclaration> result = new ArrayList<MetadataDeclaration>();
		for (int index : traitInfo.metadata) {
			result.add(new MetadataDeclarationImpl(view, index));
		}
		return ABCElements.createMetadataList(result);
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

	public String getURL() {
		return url;
	}

	/**
	 * A namespace declaration contributes no members, so this is always the empty member list.
	 */
	public MemberList<MemberDeclaration> getMembers() {
		return ABCElements.emptyMemberList();
	}

	public ElementList<MetadataDeclaration> getMetadata() {
		return metadata;
	}

	public QualifiedName getTypeName() {
		return typeName;
	}

	@Override
	public boolean isProtected() {
		NamespaceType namespaceType = getNamespaceType();
		// Both instance-protected and static-protected kinds count as protected.
		if (namespaceType == NamespaceType.PROTECTED
				|| namespaceType == NamespaceType.STATIC_PROTECTED) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isInCustomNamespace() {
		// The public, protected, private and package-internal kinds are never custom. Any other
		// kind is custom unless the namespace name equals the parent type's qualified name.
		if(isPublic() || isProtected() || isPrivate() || isPackageInternal() ) {
			return false;
		}
		return !typeDeclaration.getQualifiedName().equals(getNamespaceName());
	}

	public void setParentType(TypeDeclarationImpl typeDeclaration) {
		this.typeDeclaration = typeDeclaration;
	}

}
