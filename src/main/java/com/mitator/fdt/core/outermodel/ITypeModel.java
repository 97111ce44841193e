/*
 * Describes a class or interface type through its methods, getters and setters, which carry
 * modifiers and metadata. Each kind is listed either as declared in the type or together with
 * inherited members. The inherited forms need a build context, and getMemberFunctionModels gives
 * all member functions together.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.desc.IOuterModelDescription;

import java.util.List;

public interface ITypeModel extends IModificableModel, IMetaDataCarrier {

    List<IMethodModel> getMethodModels();

    List<IMethodModel> getLocalAndInheritedMethodModels(IBuildContext buildContext);

    List<IGetterModel> getGetterModels();

    List<IGetterModel> getLocalAndInheritedGetterModels(IBuildContext buildContext);

    List<ISetterModel> getSetterModels();

    List<ISetterModel> getLocalAndInheritedSetterModels(IBuildContext buildContext);

    List<IMemberFunctionModel> getMemberFunctionModels();

    /**
     * Each adder takes one model of the matching kind; the per-kind list getters return the models
     * added this way.
     */
    void addMethodModel(IMethodModel methodModel);

    void addGetterModel(IGetterModel getterModel);

    void addSetterModel(ISetterModel setterModel);

    List<String> getModifierNames(IBuildContext buildContext);

    boolean isSuperhirarchyCorrect(IBuildContext buildContext);

    IOuterModelElement getChildIncludeSuper(IOuterModelDescription d, IBuildContext buildContext);
}
