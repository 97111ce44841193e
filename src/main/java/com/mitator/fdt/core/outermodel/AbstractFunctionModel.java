/*
 * Models a function declaration: an ordered parameter list, a return type, metadata tags, error
 * entries, and the same packed modifier bits and custom-namespace identifier used for fields.
 * Subclasses decide how a custom namespace name is resolved. Its children are the parameters
 * followed by the errors.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class AbstractFunctionModel extends AbstractOuterModelElement
		implements IFunctionModel {

	private List<ParameterModel> parameterInformation = new ArrayList<ParameterModel>();
	private Type returnType;
	/**
	 * Created on the first addMetaDataTag call; while null, getMetadataTags returns an empty list
	 * rather than null.
	 */
	private List<MetaDataTagModel> metaDataTags;
	private List<ErrorModel> errorModelList = new ArrayList<ErrorModel>();
	private int modifierBits;
	protected String namespaceIdentifier;
	private boolean hasCondition;

	public AbstractFunctionModel(String name, IOuterModelElement parent) {
		super(name, parent);
	}

	@Override
	public List<ParameterModel> getParameters() {
		return parameterInformation;
	}

	@Override
	public void addParameter(ParameterModel parameter) {
		parameterInformation.add(parameter);
	}

	@Override
	public void addErrorModel(ErrorModel model) {
		errorModelList.add(model);
	}

	@Override
	public List<ErrorModel> getErrorModelList() {
		return errorModelList;
	}

	/**
	 * Arrays.asList gives a fixed-size view backed by the array, so after this call addParameter
	 * cannot add to the list, and later writes to the array show through.
	 */
	public void setParameters(ParameterModel[] parameters) {
		parameterInformation = Arrays.asList(parameters);
	}

	@Override
	public Type getType() {
		return returnType;
	}

	@Override
	public void setType(Type returnType) {
		this.returnType = returnType;
	}
	
	/**
	 * With no return type set this reports Binding.NO_REF instead of null, so getTypeTarget needs
	 * no null check for that case.
	 */
	@Override
	public Binding getTypeBinding() {
		if (returnType != null) {
			return returnType.getBinding();
		}
		return Binding.NO_REF;
	}
	

	@Override
	public ITypeModel getTypeTarget(IBuildContext buildContext) {
		return (ITypeModel) getTypeBinding().getTarget(buildContext);

	}

	public void addModifier(Modifier modifier) {
		modifierBits = modifier.setBit(modifierBits);
	}

	public void removeModifier(Modifier modifier) {
		modifierBits = modifier.unsetBit(modifierBits);
	}

	public boolean hasModifier(Modifier modifier) {
		return modifier.isSetIn(modifierBits);
	}

	public boolean isCustomNamespace() {
		if (namespaceIdentifier != null)
			return true;
		return false;
	}

	public void setCustomNamespaceName(String namespaceName) {
		this.namespaceIdentifier = namespaceName;
	}

	/**
	 * Same order as for fields: set modifiers in Modifier.values() order, then the
	 * subclass-resolved namespace name.
	 */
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

	protected abstract String getCustomNamespaceName(IBuildContext buildContext);

	public boolean isStatic() {
		return Modifier.STATIC.isSetIn(modifierBits);
	}

	public boolean isPrivate() {
		return Modifier.PRIVATE.isSetIn(modifierBits);
	}

	public boolean isProtected() {
		return Modifier.PROTECTED.isSetIn(modifierBits);
	}

	public boolean isPublic() {
		return Modifier.PUBLIC.isSetIn(modifierBits);
	}

	public boolean isFinal() {
		return Modifier.FINAL.isSetIn(modifierBits);
	}

	/**
	 * Internal means no public, protected or private bit and no custom namespace identifier.
	 */
	public boolean isInternal() {
		if (isPublic() == false && isProtected() == false
				&& isPrivate() == false && isCustomNamespace() == false) {
			return true;
		}
		return false;
	}

	public boolean isDynamic() {
		return Modifier.DYNAMIC.isSetIn(modifierBits);
	}

	@Override
	public List<IOuterModelElement> getChildren() {
		List<IOuterModelElement> parameter = new ArrayList<IOuterModelElement>(
				getParameters());
		List<IOuterModelElement> errors = new ArrayList<IOuterModelElement>(
				getErrorModelList());

		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>(
				parameter.size() + errors.size());
		result.addAll(parameter);
		result.addAll(errors);
		return result;
	}

	public void addMetaDataTag(MetaDataTagModel metaDataTag) {
		if (metaDataTags == null) {
			metaDataTags = new ArrayList<MetaDataTagModel>();
		}
		metaDataTags.add(metaDataTag);
	}

	/**
	 * Returns a copy, so tags added to the returned list are not stored; addMetaDataTag is the
	 * only way to add one.
	 */
	public List<MetaDataTagModel> getMetadataTags() {
		if (metaDataTags == null) {
			return Collections.emptyList();
		}
		return new ArrayList<MetaDataTagModel>(metaDataTags);
	}

	public void setCompilationCondition(boolean hasCondition) {
		this.hasCondition = hasCondition;
	}

	public boolean hasCompilationCondition() {
		return hasCondition;
	}

}
