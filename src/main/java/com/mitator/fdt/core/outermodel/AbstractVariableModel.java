/*
 * Base implementation for variable models. It holds a declared type, a constant flag, a
 * compilation-condition flag, a default value and optional metadata tags. The type is resolved to
 * its target type model through the type's binding and the build context.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractVariableModel extends AbstractOuterModelElement implements IVariableModel {

	/**
	 * Starts as Type.ERROR unless a constructor or setType supplies another value.
	 */
	private Type returnType = Type.ERROR;
	private boolean constant;
	private List<MetaDataTagModel> metaDataTags;
	private String defaultValue;
	private boolean hasCondition;

	public AbstractVariableModel(String name, IOuterModelElement parent) {
		super(name, parent);
	}

	public AbstractVariableModel(String name, IOuterModelElement parent, Type returnType) {
		super(name, parent);
		this.returnType = returnType;
	}

	@Override
	public Type getType() {
		return returnType;
	}

	@Override
	public Binding getTypeBinding() {
		// A null type, which can only come from the constructor or setType, yields Binding.NO_REF
		// instead of failing.
		if (returnType != null) {
			return returnType.getBinding();
		} else {
			return Binding.NO_REF;
		}
	}

	@Override
	public ITypeModel getTypeTarget(IBuildContext buildContext) {
		// The cast expects the binding's target to be a type model.
		return (ITypeModel) getTypeBinding().getTarget(buildContext);
	}

	@Override
	public void setType(Type returnType) {
		this.returnType = returnType;
	}

	@Override
	public List<IOuterModelElement> getChildren() {
		// Variables have no children; each call returns a new empty list.
		return new ArrayList<IOuterModelElement>();
	}

	public void setConstant(boolean constant) {
		this.constant = constant;
	}

	@Override
	public boolean isConstant() {
		return constant;
	}

	public void addMetaDataTag(MetaDataTagModel metaDataTag) {
		// The list is only created on the first add, so models without tags hold no list.
		if (metaDataTags == null) {
			metaDataTags = new ArrayList<MetaDataTagModel>();
		}
		metaDataTags.add(metaDataTag);
	}

	public List<MetaDataTagModel> getMetadataTags() {
		if (metaDataTags == null) {
			// Before any tag is added this returns the shared immutable empty list, so callers
			// must add through addMetaDataTag, not through the returned list.
			return Collections.emptyList();
		}
		return metaDataTags;
	}
	
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	@Override
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setCompilationCondition(boolean hasCondition) {
		this.hasCondition = hasCondition;
	}
	public boolean hasCompilationCondition() {
		return hasCondition;
	}
}
