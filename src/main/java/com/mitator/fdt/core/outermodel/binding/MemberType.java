package com.mitator.fdt.core.outermodel.binding;

import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;

/**
 * Kinds of class members, each with the outer model type that stands for it.
 */
public enum MemberType {
	FIELD(IFieldModel.class), GETTER(IGetterModel.class), SETTER(ISetterModel.class), METHOD(
			IMethodModel.class), CONSTRUCTOR(IConstructorModel.class), NAMESPACE(INamespaceModel.class);

	private final Class<? extends IOuterModelElement> modelType;

	private MemberType(Class<? extends IOuterModelElement> modelType) {
		this.modelType = modelType;
	}

	/**
	 * True when the model is of the outer model type of this kind of member.
	 */
	public boolean matchesOutermodelClass(IOuterModelElement model) {
		return modelType.isInstance(model);
	}

	public Class<? extends IOuterModelElement> getOutermodelClass() {
		return modelType;
	}

}
