/*
 * Class type model holding fields, constructors, member namespaces, anonymous functions, error
 * models and inner master classes, along with one super type and its directly implemented
 * interface types. Methods that take a build context resolve types to target models or follow the
 * inheritance chain. The other methods read or add local declarations. Subclasses are returned as
 * bindings, not as models.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.FullBinding;

import java.util.List;

public interface IClassModel extends ITypeModel {

	List<IFieldModel> getFieldModels();
	List<IFieldModel> getLocalAndInheritedFieldModels(IBuildContext buildContext);
	List<IMemberNamespaceModel> getLocalAndInheritedNamespaceModels(IBuildContext buildContext);
	List<IConstructorModel> getConstructorModels();
	void addFieldModel(IFieldModel fieldModel);
	void addConstructorModel(IConstructorModel functionModel);
	void setSuperType(Type superType);
	Type getSuperType();
	IClassModel getSuperTarget(IBuildContext buildContext);
	void addDirectImplementsType(Type implementsType);
	List<Type> getDirectImplementsTypes();
	List<IInterfaceModel> getImplementsTargets(IBuildContext buildContext);
	List<Type> getImplementsTypesIncludingInherited(IBuildContext buildContext);
	List<IInterfaceModel> getImplementsTargetsIncludingInherited(IBuildContext buildContext);
	List<IClassModel> getSuperTargetsIncludingInherited(IBuildContext buildContext);
	
	boolean isTopClass();
	boolean isSuperClassOf(IClassModel thisClassModel, IBuildContext buildContext);
	boolean isImplementingInterface(IInterfaceModel interfaceModel, IBuildContext buildContext);
	List<FullBinding> getSubclassTargets(IBuildContext buildContext);
	IFieldModel getFieldModel(String name);
	void addNamespace(IMemberNamespaceModel namespaceModel);
	List<IMemberNamespaceModel> getNamespaceModels();
	void addAnonymousFunction(IFunctionModel functionModel);
	List<IFunctionModel> getAnonymousFunctions();
	List<ErrorModel> getErrorModelList();
	void addErrorModel(ErrorModel errorModel);
	List<IMasterClassModel> getInnerMasterClassModels();
	
}
