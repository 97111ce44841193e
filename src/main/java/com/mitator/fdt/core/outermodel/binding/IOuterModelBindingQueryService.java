package com.mitator.fdt.core.outermodel.binding;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.desc.IOuterModelDescription;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;

import java.util.List;

/**
 * Lookups on the outer model of one project that need no source: members of types and their
 * parents, top-level masters and local elements. Failed lookups give Binding.ERROR unless said
 * otherwise.
 */
public interface IOuterModelBindingQueryService {

	/**
	 * The build context of the project; null while the project has no model.
	 */
	IBuildContext getBuildContext();

	/**
	 * The first member declared in the type itself that matches the description.
	 */
	Binding getMemberBindingFromType(ITypeModel typeModel, MemberDescription description);

	/**
	 * The first member matching the description in the super classes, nearest first.
	 */
	Binding getMemberFromInheritedClasses(IClassModel classModel, MemberDescription description);

	/**
	 * The first member matching the description in the interfaces the class implements, its
	 * super classes' included, and in their super interfaces.
	 */
	Binding getMemberFromImplementedInterfaces(IClassModel classModel, MemberDescription description);

	/**
	 * The member matching the description in the class itself or, failing that, in its super
	 * classes.
	 */
	Binding getMemberBindingImplementedByClassAndParentClasses(IClassModel classModel,
			MemberDescription description);

	/**
	 * True when the class (usually a super class of a class being written) or one of its own
	 * super classes already implements the interface. A null class implements nothing.
	 */
	boolean isInterfaceAlreadyImplementedByParents(IInterfaceModel interfaceModel,
			IMasterClassModel classModel);

	/**
	 * The top-level master (class, interface, function, variable or namespace) with the name.
	 */
	Binding computeBindingToTopLevelMaster(String name);

	/**
	 * The top-level class Object.
	 */
	Binding computeBindingToObjectClass();

	/**
	 * The declaration bindings of all masters the project sees.
	 */
	List<Binding> computeAllMasterBindings();

	/**
	 * The first local child of the element that matches the description; null when there is
	 * none.
	 */
	Binding getLocalBinding(IOuterModelElement element, IOuterModelDescription description);

}
