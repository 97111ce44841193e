/*
 * Resolves names and members against one project's outer model and returns their declaration
 * bindings. Every query fetches the current project model through the ref taken in the
 * constructor. Without a project or model, single-binding queries return Binding.ERROR, collection
 * queries return empty collections, and getLocalBinding and getBuildContext return null. Member
 * lookups can be chained: first the type's own children, then its super class chain, then its
 * implemented interfaces. getLocalDeclaration relies on getLocals to choose the list of file-local
 * declarations for each kind.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.ProjectModelRef;
import com.mitator.fdt.core.outermodel.as3.IAS3HasLocals;
import com.mitator.fdt.core.outermodel.as3.IMasterHasLocals;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.outermodel.desc.IOuterModelDescription;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * Queries the outer model of one project. The project model is looked up again on every call
 * through its ref, so the service keeps working when the model is rebuilt.
 */
public class OuterModelBindingQueryService implements IOuterModelBindingQueryService {

	/**
	 * Resolved once at construction and null for a service made without a project.
	 */
	private final ProjectModelRef projectModelRef;

	/**
	 * A null project (as for services made for the formatters) has no model.
	 */
	public OuterModelBindingQueryService(IProject project) {
		projectModelRef = project == null ? null : FDTModel2.getInstance().getProjectModelRef(project);
	}

	/**
	 * The model is read through the ref on each call rather than cached, so callers always get the
	 * model the ref holds now.
	 */
	public ProjectModel getProjectModel() {
		return projectModelRef == null ? null : projectModelRef.getProjectModel();
	}

	public IBuildContext getBuildContext() {
		ProjectModel projectModel = getProjectModel();
		return projectModel == null ? null : projectModel.getBuildContext();
	}

	/**
	 * Only the type's own children are searched. Binding.ERROR, not null, means "not found", and
	 * callers such as getMemberBindingImplementedByClassAndParentClasses compare against it by
	 * identity.
	 */
	public Binding getMemberBindingFromType(ITypeModel typeModel, MemberDescription description) {
		if (typeModel == null)
			return Binding.ERROR;
		IOuterModelElement member = typeModel.getChild(description);
		return member == null ? Binding.ERROR : member.getDeclarationBinding();
	}

	public Binding getMemberFromInheritedClasses(IClassModel classModel, MemberDescription description) {
		if (classModel == null)
			return Binding.ERROR;
		// One build context is used for the whole walk, so every super class is resolved against
		// the same model.
		IBuildContext buildContext = getBuildContext();
		// The visited set stops at a broken hierarchy that loops.
		Set<IClassModel> visited = new HashSet<IClassModel>();
		visited.add(classModel);
		// The walk starts at the super class, so the class's own children are never searched here.
		// add returns false for a class already seen, which ends the loop: with A extends B
		// extends A, starting from A, B is searched, A is then already in the set, and the result
		// is ERROR.
		for (IClassModel superClass = classModel.getSuperTarget(buildContext); superClass != null
				&& visited.add(superClass); superClass = superClass.getSuperTarget(buildContext)) {
			IOuterModelElement member = superClass.getChild(description);
			if (member != null)
				return member.getDeclarationBinding();
		}
		return Binding.ERROR;
	}

	public Binding getMemberFromImplementedInterfaces(IClassModel classModel, MemberDescription description) {
		if (classModel == null)
			return Binding.ERROR;
		IBuildContext buildContext = getBuildContext();
		// Directly implemented interfaces come first, then their super interfaces.
		Set<IInterfaceModel> interfaces = new LinkedHashSet<IInterfaceModel>();
		// Each interface is searched once even when several implemented interfaces share a super
		// interface, because the set keeps only the first insertion.
		List<IInterfaceModel> implemented = classModel.getImplementsTargetsIncludingInherited(buildContext);
		if (implemented != null) {
			interfaces.addAll(implemented);
			for (IInterfaceModel i : implemented) {
				List<IInterfaceModel> superInterfaces = i.getSuperTargetsIncludingInherited(buildContext);
				if (superInterfaces != null)
					interfaces.addAll(superInterfaces);
			}
		}
		for (IInterfaceModel i : interfaces) {
			// Null entries in the collected lists are skipped rather than dereferenced.
			if (i == null)
				continue;
			IOuterModelElement member = i.getChild(description);
			if (member != null)
				return member.getDeclarationBinding();
		}
		return Binding.ERROR;
	}

	public Binding getMemberBindingImplementedByClassAndParentClasses(IClassModel classModel,
			MemberDescription description) {
		// A member declared by the class wins over one it inherits. Interfaces are not consulted
		// on this path.
		Binding result = getMemberBindingFromType(classModel, description);
		if (result != Binding.ERROR)
			return result;
		return getMemberFromInheritedClasses(classModel, description);
	}

	public boolean isInterfaceAlreadyImplementedByParents(IInterfaceModel interfaceModel,
			IMasterClassModel classModel) {
		if (classModel == null || interfaceModel == null)
			return false;
		IBuildContext buildContext = getBuildContext();
		List<IInterfaceModel> implemented = classModel.getImplementsTargetsIncludingInherited(buildContext);
		if (implemented == null)
			return false;
		// The cheap membership test (using equals) comes before the walk over extended interfaces.
		if (implemented.contains(interfaceModel))
			return true;
		// An interface is also implemented through any implemented interface that extends it.
		for (IInterfaceModel i : implemented) {
			if (i != null && i.isExtendingInterface(interfaceModel, buildContext))
				return true;
		}
		return false;
	}

	public Binding computeBindingToTopLevelMaster(String name) {
		ProjectModel projectModel = getProjectModel();
		if (projectModel == null)
			return Binding.ERROR;
		// All master kinds are accepted, so any top-level class, interface, function, variable or
		// namespace of that name can match.
		IMasterModel master = projectModel.getTopLevelMasterByName(name, IMasterModel.TYPE.values());
		return master == null ? Binding.ERROR : master.getDeclarationBinding();
	}

	public Binding computeBindingToObjectClass() {
		ProjectModel projectModel = getProjectModel();
		if (projectModel == null)
			return Binding.ERROR;
		return projectModel.getTopLevelClassBinding("Object"); //$NON-NLS-1$
	}

	/**
	 * The first constructor the class declares; a class without one is its own constructor.
	 */
	public Binding computeConstructor(IClassModel classModel) {
		if (classModel == null)
			return Binding.ERROR;
		// When several constructors are declared, the first in the list returned by
		// getConstructorModels is used.
		if (!classModel.getConstructorModels().isEmpty())
			return classModel.getConstructorModels().get(0).getDeclarationBinding();
		return classModel.getDeclarationBinding();
	}

	public List<Binding> computeAllMasterBindings() {
		List<Binding> result = new ArrayList<Binding>();
		ProjectModel projectModel = getProjectModel();
		if (projectModel == null)
			return result;
		// Bindings are listed in the order the project model returns its masters, with no
		// filtering by kind.
		for (IMasterModel m : projectModel.getAllMasterModels()) {
			result.add(m.getDeclarationBinding());
		}
		return result;
	}

	public List<Binding> computeAllClassBindings() {
		List<Binding> result = new ArrayList<Binding>();
		ProjectModel projectModel = getProjectModel();
		if (projectModel == null)
			return result;
		for (IMasterModel m : projectModel.getAllMasterModels()) {
			if (m instanceof IMasterClassModel)
				result.add(m.getDeclarationBinding());
		}
		return result;
	}

	public Binding getLocalBinding(IOuterModelElement element, IOuterModelDescription description) {
		if (element == null)
			return null;
		IOuterModelElement local = element.getLocalChild(description);
		return local == null ? null : local.getDeclarationBinding();
	}

	/**
	 * The bindings of all packages the project sees; packages of one name in several source
	 * containers share one binding.
	 */
	public Set<Binding> getAllPackages() {
		Set<Binding> result = new HashSet<Binding>();
		ProjectModel projectModel = getProjectModel();
		if (projectModel == null)
			return result;
		for (PackageModel p : projectModel.getAllPackages()) {
			result.add(p.getDeclarationBinding());
		}
		return result;
	}

	/**
	 * The bindings of all masters in the package.
	 */
	public Set<Binding> getMastersForPackage(String packageName) {
		Set<Binding> result = new HashSet<Binding>();
		ProjectModel projectModel = getProjectModel();
		if (projectModel == null)
			return result;
		// A null collection from the model is treated as an empty package.
		Collection<IMasterModel> masters = projectModel.getAllMasterModelsForPackage(packageName);
		if (masters != null) {
			for (IMasterModel m : masters) {
				result.add(m.getDeclarationBinding());
			}
		}
		return result;
	}

	/**
	 * A declaration local to the master's file (outside the package block) with the name and
	 * one of the kinds, tried in the order given.
	 */
	public Binding getLocalDeclaration(IMasterModel masterModel, String name, IMasterModel.TYPE... types) {
		// The first kind with a matching name wins. For example, with kinds CLASS then FUNCTION, a
		// local class X is returned even when a local function X also exists.
		if (masterModel == null || name == null)
			return Binding.ERROR;
		for (IMasterModel.TYPE type : types) {
			List<? extends IOuterModelElement> candidates = getLocals(masterModel, type);
			for (IOuterModelElement e : candidates) {
				if (e != null && name.equals(e.getName()))
					return e.getDeclarationBinding();
			}
		}
		return Binding.ERROR;
	}

	private List<? extends IOuterModelElement> getLocals(IMasterModel masterModel, IMasterModel.TYPE type) {
		// Masters with this interface answer only the CLASS and INTERFACE kinds here. Other kinds
		// break out of the switch and go on to the checks below.
		if (masterModel instanceof IMasterHasLocals) {
			IMasterHasLocals locals = (IMasterHasLocals) masterModel;
			switch (type) {
			case CLASS:
				return locals.getLocalClasses();
			case INTERFACE:
				return locals.getLocalInterfaces();
			default:
				break;
			}
		}
		// Functions, variables and namespaces, of masters with locals too.
		if (masterModel instanceof IAS3HasLocals) {
			IAS3HasLocals locals = (IAS3HasLocals) masterModel;
			switch (type) {
			case FUNCTION:
				return locals.getLocalFunctions();
			case VARIABLE:
				return locals.getLocalVariables();
			case NAMESPACE:
				return locals.getLocalNamespaces();
			default:
				break;
			}
		}
		// Other masters: their local children of the kind.
		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>();
		// This fallback is also reached for kinds the two interfaces above do not cover. It
		// filters the master's local children with TYPE.matches, so the result is a fresh list
		// rather than the master's own.
		for (IOuterModelElement e : masterModel.getLocalChildren()) {
			if (type.matches(e))
				result.add(e);
		}
		return result;
	}

}
