/*
 * Models a field declaration: modifiers are packed into one int bit set through Modifier's setBit,
 * unsetBit and isSetIn, metadata tags are kept in a list, and a custom namespace is recorded as an
 * identifier plus a binding. The namespace name and binding are resolved only when asked for, by
 * passing that pair to the build context. The element identifier extends the inherited one with
 * static and custom-namespace parts. Bindability comes from Bindable metadata on the field or on
 * its enclosing type.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.as3.ElementSeperators;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractFieldModel extends AbstractVariableModel
		implements IFieldModel {

	private List<MetaDataTagModel> metaDataTags = new ArrayList<MetaDataTagModel>();
	/**
	 * Stays Binding.ERROR until setNamespaceDeclarationBinding is called; it is always handed to
	 * the build context together with namespaceIdentifier.
	 */
	private Binding namespaceBinding = Binding.ERROR;
	private int modifierBits;
	/**
	 * Non-null marks a custom-namespace field; isCustomNamespace and isInternal depend on this
	 * field alone.
	 */
	private String namespaceIdentifier;

	public AbstractFieldModel(String name, IOuterModelElement parent) {
		super(name, parent);
	}

	@Override
	public Binding getNamespaceDeclarationBinding(IBuildContext buildContext) {
		return buildContext
				.getNamespaceBinding(namespaceBinding, namespaceIdentifier);
	}

	/**
	 * Applies each given modifier in turn; an empty array leaves modifierBits at zero, which
	 * isInternal reports as internal unless a custom namespace is set.
	 */
	public AbstractFieldModel(String name, IOuterModelElement parent,
			Modifier[] modifier) {
		this(name, parent);
		for (Modifier m : modifier) {
			addModifier(m);
		}
	}

	@Override
	public void setNamespaceDeclarationBinding(Binding namespaceBinding) {
		this.namespaceBinding = namespaceBinding;
	}

	@Override
	public List<MetaDataTagModel> getMetadataTags() {
		return metaDataTags;
	}

	@Override
	public void addMetaDataTag(MetaDataTagModel metaDataTag) {
		metaDataTags.add(metaDataTag);
	}

	@Override
	public void addModifier(Modifier modifier) {
		modifierBits = modifier.setBit(modifierBits);
	}

	@Override
	public void removeModifier(Modifier modifier) {
		modifierBits = modifier.unsetBit(modifierBits);
	}

	@Override
	public boolean hasModifier(Modifier modifier) {
		return modifier.isSetIn(modifierBits);
	}

	@Override
	public boolean isCustomNamespace() {
		if (namespaceIdentifier != null)
			return true;
		return false;
	}

	@Override
	public void setCustomNamespaceName(String namespaceName) {
		this.namespaceIdentifier = namespaceName;
	}

	/**
	 * Names of the set modifiers in Modifier.values() order, followed by the resolved custom
	 * namespace name if one is set.
	 */
	@Override
	public List<String> getModifierNames(IBuildContext buildContext) {
		List<String> result = new ArrayList<String>();
		for (Modifier m : Modifier.values()) {
			if (hasModifier(m)) {
				result.add(m.getName());
			}
		}
		if (isCustomNamespace()) {
			result.add(getCustomNamespaceName(buildContext));
		}
		return result;
	}

	@Override
	public boolean isStatic() {
		return Modifier.STATIC.isSetIn(modifierBits);
	}

	@Override
	public boolean isPrivate() {
		return Modifier.PRIVATE.isSetIn(modifierBits);
	}

	@Override
	public boolean isProtected() {
		return Modifier.PROTECTED.isSetIn(modifierBits);
	}

	@Override
	public boolean isPublic() {
		return Modifier.PUBLIC.isSetIn(modifierBits);
	}

	@Override
	public boolean isFinal() {
		return Modifier.FINAL.isSetIn(modifierBits);
	}

	/**
	 * Internal is the default access: none of public, protected or private is set and there is no
	 * custom namespace.
	 */
	@Override
	public boolean isInternal() {
		if (isPublic() == false && isProtected() == false
				&& isPrivate() == false && isCustomNamespace() == false) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isDynamic() {
		return Modifier.DYNAMIC.isSetIn(modifierBits);
	}

	@Override
	public String getCustomNamespaceName(IBuildContext buildContext) {
		return buildContext.getNamespaceName(namespaceBinding,
				namespaceIdentifier);
	}

	/**
	 * Holds the resolved type and, if the namespace binding can be resolved, its target;
	 * unresolved parts are left out, so the set may be empty.
	 */
	@Override
	public Set<IOuterModelElement> getApiDependency(IBuildContext buildContext) {
		Set<IOuterModelElement> dependencies = new HashSet<IOuterModelElement>();
		ITypeModel typeTarget = getTypeTarget(buildContext);
		if (typeTarget != null) {
			dependencies.add(typeTarget);
		}
		if (getNamespaceDeclarationBinding(buildContext).canBeResolved()) {
			dependencies.add(getNamespaceDeclarationBinding(buildContext)
					.getTarget(buildContext));
		}
		return dependencies;
	}

	@Override
	public List<IOuterModelElement> getChildren() {
		return new ArrayList<IOuterModelElement>(getMetadataTags());
	}

	@Override
	protected String getElementIdentifierSeperator() {
		return ElementSeperators.FIELD.id;
	}



	@Override
	protected String getElementTypeName() {
		return "Field";
	}

	@Override
	protected ElementIdentifier createIdentifier() {
		String id = super.createIdentifier().getId();
		id += createIdentifierPartForModifier();
		return new ElementIdentifier(id);

	}

	/**
	 * Example: a static field in a custom namespace gets the modifier separator plus "static",
	 * then the separator plus the namespace identifier. Fields that differ only in these respects
	 * therefore get different ids.
	 */
	protected String createIdentifierPartForModifier() {
		String id = "";
		if (isStatic()) {
			id += ElementSeperators.MODIFIER.id + "static";
		}
		if (isCustomNamespace()) {
			id+= ElementSeperators.MODIFIER.id + namespaceIdentifier;
		}
		return id;

	}
	
	
	/**
	 * A Bindable tag on the enclosing type makes every field of it bindable; otherwise the field's
	 * own tags decide. Tag names must match exactly.
	 */
	@Override
	public boolean isBindable() {
		IOuterModelElement parent = getParent();
		if (parent instanceof ITypeModel) {
		if (containsBindable(((ITypeModel) parent).getMetadataTags())) {
			return true;
		}
		}
		return containsBindable(getMetadataTags());
	}
	
	private boolean containsBindable(List<MetaDataTagModel> metadataTags) {
		for (MetaDataTagModel model : metadataTags) {
			if ("Bindable".equals(model.getName())) {
				return true;
			}
		}
		return false;
	}

}
