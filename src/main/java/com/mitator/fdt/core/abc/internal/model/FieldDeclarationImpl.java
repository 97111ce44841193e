/*
 * Models a slot or constant trait as a field, resolving name, type, metadata and default value
 * once at construction. Visibility answers come from the name's namespace type and follow the same
 * rules as the function model. As there, isInCustomNamespace needs setParentType to have been
 * called first.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitSlotInfo;
import com.mitator.fdt.core.abc.model.FieldDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;

import java.util.ArrayList;
import java.util.List;

public class FieldDeclarationImpl extends DeclarationImpl implements
		FieldDeclaration {
	private final QualifiedName typeName;

	/**
	 * Kept as the resolved name object, since name, namespace name and namespace type are all read
	 * from it on demand.
	 */
	private final QualifiedNameImpl name;

	private final ElementList<MetadataDeclaration> metadata;

	private final boolean isConstant;

	private final boolean hasDefaultValue;

	private final DefaultValue defaultValue;

	/**
	 * Owning type, null until setParentType runs.
	 */
	private TypeDeclarationImpl typeDeclaration;

	public FieldDeclarationImpl(ABCViewImpl view, TraitInfo traitInfo,
			TraitSlotInfo slotTraitInfo, boolean isConstant) {
		int nameIndex = traitInfo.name;
		this.name = new QualifiedNameImpl(view, nameIndex);
		int typeIndex = slotTraitInfo.typeName;
		// A type index of 0 means the any type.
		if (typeIndex == 0) {
			this.typeName = QualifiedName.ANY;
		} else {
			this.typeName = new QualifiedNameImpl(view,
					typeIndex);
		}
		this.metadata = createMetadata(view, traitInfo);
		this.isConstant = isConstant;
		// Kinds 0 and 8, which DefaultValue would render as undefined and null, count as no
		// default. getDefaultValue then returns the empty string from UNEXISTANT.
		this.hasDefaultValue = (slotTraitInfo.vkind != 0 && slotTraitInfo.vkind != 8);
		if (hasDefaultValue) {
			this.defaultValue = new DefaultValue(view, slotTraitInfo);
		} else {
			this.defaultValue = DefaultValue.UNEXISTANT;
		}
	}

	private ElementList<MetadataDeclaration> createMetadata(ABCViewImpl view,
			TraitInfo traitInfo) {
		if (traitInfo.metadataCount == 0) {
			return ABCElements.emptyMetadataList();
		}
		List<MetadataDeclaration> result = new ArrayList<MetadataDeclaration>();
		for (int index : traitInfo.metadata) {
			result.add(new MetadataDeclarationImpl(view, index));
		}
		return ABCElements.createMetadataList(result);
	}

	public ElementList<MetadataDeclaration> getMetadata() {
		return metadata;
	}

	public String getNamespaceName() {
		return name.getNamespaceName();
	}

	public QualifiedName getTypeName() {
		return typeName;
	}

	public String getName() {
		return name.getName();
	}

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
	 * As in the function model, a namespace name containing a colon keeps the field out of
	 * package-internal.
	 */
	public boolean isPackageInternal() {
		if (getNamespaceType() == NamespaceType.PACKAGE_INTERNAL) {
			if (!(getNamespaceName().contains(":"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A field is custom only when no visibility check matches and its namespace name differs from
	 * the parent type's qualified name. typeDeclaration must be set first.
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

	private NamespaceType getNamespaceType() {
		return name.getNamespaceType();
	}

	public boolean isConstant() {
		return isConstant;
	}

	/**
	 * Returns the empty string when hasDefaultValue is false.
	 */
	public String getDefaultValue() {
		return defaultValue.getValueAsString();
	}

	public boolean hasDefaultValue() {
		return hasDefaultValue;
	}

	public void setParentType(TypeDeclarationImpl typeDeclarationImpl) {
		this.typeDeclaration = typeDeclarationImpl;
	}
}
