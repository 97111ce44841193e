/*
 * Interface type model holding its super types. Methods that take a build context resolve those
 * types to interface models, follow inheritance, and find subinterfaces and implementors, which
 * come back as bindings.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.FullBinding;

import java.util.Collection;
import java.util.List;

public interface IInterfaceModel extends ITypeModel {

	List<Type> getSuperTypes();
	List<IInterfaceModel> getSuperTargets(IBuildContext buildContext);
	
	void addLocalSuperType(Type superType);
	
	List<Type> getSuperTypesIncludingInherited(IBuildContext buildContext);
	List<IInterfaceModel> getSuperTargetsIncludingInherited(IBuildContext buildContext);

	boolean isExtendingInterface(IInterfaceModel thisClassModel, IBuildContext buildContext);
	Collection<FullBinding> getSubinterfaceTargets(IBuildContext buildContext);
	Collection<FullBinding> getImplementorTargets(IBuildContext buildContext);
	
}
