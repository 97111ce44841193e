/*
 * Base implementation for type models. It keeps the type's methods, getters, setters and metadata
 * tags in lists that the add methods fill, and it stores modifiers as bit flags. It works out the
 * package name and qualified name by walking up the parent chain, then caches both. getChildren
 * and getMemberFunctionModels build new combined lists from the stored ones. Subclasses can call
 * getNotShadowedMembers to merge their own members with inherited ones, so a local declaration
 * hides an inherited one that has the same key.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractTypeModel extends AbstractOuterModelElement implements ITypeModel {
	
	/**
	 * Stays Binding.ERROR until setNamespaceDeclarationBinding is called; the getter ignores its
	 * build context.
	 */
	private Binding namespaceBinding = Binding.ERROR;
	private List<IMethodModel> methodModels;
	private List<IGetterModel> getterModels;
	private List<ISetterModel> setterModels;
	/**
	 * Holds one flag per Modifier; it is only set, cleared and read through the Modifier's own bit
	 * methods.
	 */
	private int modifierBits;
	private List<MetaDataTagModel> metaDataTags;
	private String packageName;
	private String qualifiedName;

	public AbstractTypeModel(String name, IOuterModelElement parent) {
		super(name, parent);
		methodModels = new ArrayList<IMethodModel>();
		getterModels = new ArrayList<IGetterModel>();
		setterModels = new ArrayList<ISetterModel>();
		metaDataTags = new ArrayList<MetaDataTagModel>();
	}

	/**
	 * Returns the stored list itself, so callers that change it change the model.
	 */
	@Override
	public List<IMethodModel> getMethodModels() {
		return methodModels;
	}
	@Override
	public List<IGetterModel> getGetterModels() {
		return getterModels;
	}
	@Override
	public List<ISetterModel> getSetterModels() {
		return setterModels;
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
	public void addMethodModel(IMethodModel functionModel) {
		methodModels.add(functionModel);
	}
	@Override
	public void addGetterModel(IGetterModel getterModel) {
		getterModels.add(getterModel);
	}
	@Override
	public void addSetterModel(ISetterModel setterModel) {
		setterModels.add(setterModel);
	}

	@Override
	public Binding getNamespaceDeclarationBinding(IBuildContext buildContext) {
		return namespaceBinding;
	}
	@Override
	public void setNamespaceDeclarationBinding(Binding namespaceBinding) {
		this.namespaceBinding = namespaceBinding;
	}

	@Override
	public List<IMemberFunctionModel> getMemberFunctionModels() {
		List<IMethodModel> methodModels = getMethodModels();
		List<IGetterModel> getterModels = getGetterModels();
		List<ISetterModel> setterModels = getSetterModels();
		// Returns a new list with methods first, then getters, then setters; changing it leaves
		// the stored lists alone.
		List<IMemberFunctionModel> result = new ArrayList<IMemberFunctionModel>(methodModels.size() + getterModels.size() + setterModels.size());
		result.addAll(methodModels);
		result.addAll(getterModels);
		result.addAll(setterModels);
		return result;
	}

	@Override
	public List<IOuterModelElement> getChildren() {
		// Member functions come first, in the same order as getMemberFunctionModels, followed by
		// the metadata tags.
		ArrayList<IOuterModelElement> result = new ArrayList<IOuterModelElement>(getMemberFunctionModels());
		result.addAll(new ArrayList<IOuterModelElement>(getMetadataTags()));
		return result;
	}
	
	public String getPackageName() {
		// Computed on first call and cached; later changes to the parent chain do not update it.
		if (packageName == null) packageName = createPackageName();
		return packageName;
	}
	private String createPackageName() {
		IOuterModelElement myParent = getParent();
		// Climbs to the nearest AbstractSourceUnitContainerModel ancestor, which supplies the
		// package name; the walk expects such an ancestor above this type.
		while( !(myParent instanceof AbstractSourceUnitContainerModel) ) {
			myParent = myParent.getParent();
		}
		return ((AbstractSourceUnitContainerModel)myParent).getPackageName();
	} 

	public String getQualifiedName() {
		if (qualifiedName == null) qualifiedName = createQualifiedName();
		return qualifiedName;
	}
	private String createQualifiedName() {
		String packageName = getPackageName();
		// If getPackageName returns an empty string, the bare type name is used, so no leading dot
		// appears; package "a.b" with name "C" gives "a.b.C".
		if("".equals(packageName)) {
			return getName();
		} else {
			return packageName + "." + getName();
		}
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
		return false;
	}
	@Override
	public void setCustomNamespaceName(String namespaceName) {
	}

	@Override
	public List<String> getModifierNames(IBuildContext buildContext) {
		List<String> result = new ArrayList<String>();
		// Names come out in the declaration order of Modifier.values(), not in the order they were
		// added.
		for (Modifier m : Modifier.values()) {
			if (hasModifier(m)) {
				result.add(m.getName());
			}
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
	@Override
	public boolean isInternal() {
		// A type with none of public, protected or private and no custom namespace counts as
		// internal; isCustomNamespace returns false here, so only the three flags decide unless a
		// subclass overrides it.
		if(isPublic() || isProtected() || isPrivate() || isCustomNamespace()) {
			return false;			
		}
		return true;
	}
	@Override
	public boolean isDynamic() {
		return Modifier.DYNAMIC.isSetIn(modifierBits);
	}
	@Override
	public String getCustomNamespaceName(IBuildContext buildContext) {
		return null;
	}

	protected <T extends IModificableModel> List<T> getNotShadowedMembers(List<T> members, List<T> parentMemebers, IBuildContext buildContext) {
		// Local members go in first, so a parent member with an existing key is skipped; if two
		// local members share a key, the later one wins. The result follows HashMap order, not
		// input order.
		HashMap<String, T> checkMap = new HashMap<String, T>();
		for (T m : members) {
			checkMap.put(getKey(m, buildContext), m);
		}
		for (T m : parentMemebers) {
			String key = getKey(m, buildContext);
			if (!checkMap.containsKey(key)) {
				checkMap.put(key, m);
			}
		}
		return new ArrayList<T>(checkMap.values());
	}
	private <T extends IModificableModel> String getKey(T m, IBuildContext buildContext) {
		// The key is the name, plus "@static" for static members and "@" plus the namespace name
		// for custom namespaces, so foo, static foo and foo in ns give "foo", "foo@static" and
		// "foo@ns" and do not hide each other.
		String key = m.getName();
		if (m.isStatic()) {
			key += "@static";
		}
		if (m.isCustomNamespace()) {
			key += "@" + m.getCustomNamespaceName(buildContext);
		}
		return key;
	}

}
