/*
 * Models a class declaration: it stores the class's fields, constructors, member namespaces,
 * anonymous functions, error entries, declared super type and implemented interface types. Type
 * references are held as Type objects and become model elements only on demand, through each
 * binding's getTarget with the caller's build context. Most hierarchy queries first call
 * isSuperhirarchyCorrect, so a super chain that ends unresolved or loops back on itself is never
 * walked. The local-and-inherited member getters recurse up the resolved super chain and drop
 * superclasses' private members on the way.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.builder.IDependencyTracker;
import com.mitator.fdt.core.outermodel.binding.FullBinding;
import com.mitator.fdt.core.outermodel.desc.IOuterModelDescription;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractClassModel extends AbstractTypeModel
		implements IClassModel {

	private List<IFieldModel> fieldModels = new ArrayList<IFieldModel>();
	private List<IConstructorModel> constructorModels = new ArrayList<IConstructorModel>();
	/**
	 * Declared extends type; null when the class names no super class, in which case
	 * getSuperTarget returns null.
	 */
	private Type superType;
	private List<Type> implementsTypes = new ArrayList<Type>();
	private List<IMemberNamespaceModel> namespaces = new ArrayList<IMemberNamespaceModel>();
	private List<IFunctionModel> anonymousFunctions = new ArrayList<IFunctionModel>();
	private List<ErrorModel> errorModelList = new ArrayList<ErrorModel>();
	private boolean hasCondition;

	public AbstractClassModel(String name, IOuterModelElement parent) {
		super(name, parent);
	}

	@Override
	public List<IFieldModel> getFieldModels() {
		return this.fieldModels;
	}

	/**
	 * Linear search by exact name over the local fields only; returns the first match, or null
	 * when none matches, and never looks at inherited fields.
	 */
	@Override
	@Deprecated
	public IFieldModel getFieldModel(String fieldName) {
		for (IFieldModel f : fieldModels) {
			if (f.getName().equals(fieldName)) {
				return f;
			}
		}
		return null;
	}

	@Override
	public void addErrorModel(ErrorModel model) {
		errorModelList.add(model);
	}

	@Override
	public List<ErrorModel> getErrorModelList() {
		return errorModelList;
	}

	@Override
	public List<IConstructorModel> getConstructorModels() {
		return constructorModels;
	}

	@Override
	public void addFieldModel(IFieldModel fieldModel) {
		fieldModels.add(fieldModel);
	}

	@Override
	public void addNamespace(IMemberNamespaceModel model) {
		assert model != null;
		namespaces.add(model);
	}

	@Override
	public List<IMemberNamespaceModel> getNamespaceModels() {
		return namespaces;
	}

	@Override
	public void addAnonymousFunction(IFunctionModel function) {
		assert function != null;
		anonymousFunctions.add(function);
	}

	@Override
	public List<IFunctionModel> getAnonymousFunctions() {
		return anonymousFunctions;
	}

	@Override
	public void addConstructorModel(IConstructorModel constructorModel) {
		constructorModels.add(constructorModel);
	}

	/**
	 * Flattens children in a fixed order: fields, constructors, whatever the supertype's
	 * getChildren returns, namespaces, then errors. Anonymous functions are not listed here but by
	 * getLocalChildren.
	 */
	@Override
	public List<IOuterModelElement> getChildren() {
		List<IFieldModel> fieldModels = getFieldModels();
		List<IConstructorModel> constructorModels = getConstructorModels();
		List<IMemberNamespaceModel> namespaces = getNamespaceModels();
		List<ErrorModel> errors = getErrorModelList();
		List<IOuterModelElement> superChildren = super.getChildren();

		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>(
				fieldModels.size() + constructorModels.size()
						+ superChildren.size() + errors.size());

		result.addAll(fieldModels);
		result.addAll(constructorModels);
		result.addAll(superChildren);
		result.addAll(namespaces);
		result.addAll(errors);

		return result;
	}

	@Override
	public List<IOuterModelElement> getLocalChildren() {
		List<IFunctionModel> anonymousFunctions = getAnonymousFunctions();
		
		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>(
				anonymousFunctions.size());
		result.addAll(anonymousFunctions);
		return result;
	}

	@Override
	public void setSuperType(Type superType) {
		this.superType = superType;
	}

	@Override
	public Type getSuperType() {
		return superType;
	}

	/**
	 * Returns null both when no super type was declared and when the binding resolves to something
	 * that is not a class model, so callers cannot tell these two cases apart.
	 */
	@Override
	public IClassModel getSuperTarget(IBuildContext buildContext) {
		if (superType == null)
			return null;
		IOuterModelElement t = superType.getBinding().getTarget(buildContext);
		if (!(t instanceof IClassModel))
			return null;
		return (IClassModel) t;
	}

	@Override
	public void addDirectImplementsType(Type type) {
		implementsTypes.add(type);
	}

	@Override
	public List<Type> getDirectImplementsTypes() {
		return implementsTypes;
	}

	/**
	 * Resolves each direct implements type in declaration order; types whose target is null are
	 * skipped, so the result can be shorter than getDirectImplementsTypes.
	 */
	@Override
	public List<IInterfaceModel> getImplementsTargets(IBuildContext buildContext) {
		List<IInterfaceModel> result = new ArrayList<IInterfaceModel>(
				implementsTypes.size());
		for (Type m : implementsTypes) {
			IInterfaceModel target = (IInterfaceModel) m.getBinding()
					.getTarget(buildContext);
			if (target != null)
				result.add(target);
		}
		return result;
	}

	/**
	 * For each resolvable direct interface, adds that type followed by all of its own inherited
	 * super types; unresolved ones contribute nothing. No deduplication happens here, so an
	 * interface reached along two paths appears twice.
	 */
	@Override
	public List<Type> getImplementsTypesIncludingInherited(
			IBuildContext buildContext) {
		List<Type> result = new ArrayList<Type>();
		for (Type type : implementsTypes) {
			IOuterModelElement target = type.getBinding().getTarget(
					buildContext);
			if (target != null) {
				result.add(type);
				List<Type> transientImplementsTypes = ((IInterfaceModel) target)
						.getSuperTypesIncludingInherited(buildContext);
				for (Type transientType : transientImplementsTypes) {
					result.add(transientType);
				}
			}
		}
		return result;
	}

	/**
	 * Resolves the list from getImplementsTypesIncludingInherited and drops repeats by equals,
	 * keeping first-seen order.
	 */
	@Override
	public List<IInterfaceModel> getImplementsTargetsIncludingInherited(
			IBuildContext buildContext) {
		List<Type> allImplementsTypes = getImplementsTypesIncludingInherited(buildContext);
		List<IInterfaceModel> result = new ArrayList<IInterfaceModel>(
				allImplementsTypes.size());
		for (Type t : allImplementsTypes) {
			IInterfaceModel target = (IInterfaceModel) t.getBinding()
					.getTarget(buildContext);
			if (target != null && !result.contains(target)) {
				result.add(target);
			}
		}
		return result;
	}

	/**
	 * Returns resolved super classes nearest first, ending with the top class: C extends B, B
	 * extends Object gives [B, Object]. The hierarchy check first guarantees the chain reaches the
	 * top class, which is what lets the while loop below terminate.
	 */
	@Override
	public List<IClassModel> getSuperTargetsIncludingInherited(
			IBuildContext buildContext) {
		List<IClassModel> result = new ArrayList<IClassModel>();
		IClassModel superTarget = getSuperTarget(buildContext);
		if (superTarget == null || !isSuperhirarchyCorrect(buildContext)) {
			return result;
		}
		result.add(superTarget);
		// walk up though all super classes. make sure not to run into a loop!
		while (superTarget != null && !superTarget.isTopClass()) {
			superTarget = superTarget.getSuperTarget(buildContext);
			if (superTarget != null) {
				result.add(superTarget);
			}
		}
		return result;
	}

	/**
	 * The top class is the one named Object in the empty, top-level package.
	 */
	@Override
	public boolean isTopClass() {
		if ("".equals(getPackageName()) && "Object".equals(getName())) {
			return true;
		}
		return false;
	}

	/**
	 * Walks model's super chain looking for this class. Equality is tested before the top-class
	 * check, so the top class itself counts as a super class of any class with a correct
	 * hierarchy; the walk starts at model's parent, so a class is never its own super class.
	 */
	@Override
	public boolean isSuperClassOf(IClassModel model, IBuildContext buildContext) {
		if (!model.isSuperhirarchyCorrect(buildContext))
			return false;
		IClassModel superModel = model.getSuperTarget(buildContext);
		while (superModel != null) {
			if (superModel.equals(this))
				return true;
			if (superModel.isTopClass())
				return false;
			superModel = superModel.getSuperTarget(buildContext);
		}
		return false;
	}

	@Override
	public boolean isImplementingInterface(IInterfaceModel interfaceModel,
			IBuildContext buildContext) {
		// check super types and walk up super classes if we do not have the
		// interface in the first place
		if (getImplementsTargetsIncludingInherited(buildContext).contains(
				interfaceModel)) {
			return true;
		}
		// The order of these checks matters: a correct hierarchy on a non-top class implies a
		// non-null super target, so the recursive call cannot be made on null.
		if (!isTopClass() && isSuperhirarchyCorrect(buildContext)
				&& getSuperTarget(buildContext).isImplementingInterface(
						interfaceModel, buildContext)) {
			return true;
		}
		return false;
	}

	/**
	 * Collects visited classes while walking up; true once the top class is reached, false when a
	 * super target is null or a class repeats. Example: A extends B, B extends A visits A, then B,
	 * then meets A again and returns false.
	 */
	@Override
	public boolean isSuperhirarchyCorrect(IBuildContext buildContext) {
		List<IClassModel> superClasses = new ArrayList<IClassModel>();
		IClassModel currentClass = this;
		do {
			if (currentClass.isTopClass()) {
				return true;
			}
			superClasses.add(currentClass);
			currentClass = currentClass.getSuperTarget(buildContext);
			// return false if the chain ends in null or loops before reaching Object
		} while (!superClasses.contains(currentClass) && currentClass != null);
		return false;
	}

	/**
	 * Finds direct subclasses only: of all dependency links from this declaration, keeps those
	 * whose target is a class whose resolved super target equals this one. The project must adapt
	 * to IFlashProject for the tracker lookup.
	 */
	@Override
	public List<FullBinding> getSubclassTargets(IBuildContext buildContext) {
		List<FullBinding> result = new ArrayList<FullBinding>();
		IDependencyTracker dependencyTracker = buildContext
				.getProject().getAdapter(IFlashProject.class)
				.getServiceFactory().getDependencyTracker();
		for (FullBinding binding : dependencyTracker
				.getAllLinksFrom(getDeclarationBinding())) {
			IOuterModelElement target = binding.getTarget();
			if (target instanceof IClassModel) {
				IClassModel dependentClass = (IClassModel) target;
				if (equals(dependentClass.getSuperTarget(buildContext))) {
					result.add(binding);
				}
			}
		}
		return result;
	}

	/**
	 * Looks for a matching child locally first and otherwise recurses up the super chain, so the
	 * nearest declaration wins; canIncludeSuper stops at the top class or at a broken chain.
	 */
	@Override
	public IOuterModelElement getChildIncludeSuper(
			IOuterModelDescription description, IBuildContext buildContext) {
		IOuterModelElement child = getChild(description);
		if (child != null)
			return child;
		if (canIncludeSuper(buildContext))
			return getSuperTarget(buildContext).getChildIncludeSuper(
					description, buildContext);
		else
			return null;
	}

	protected boolean canIncludeSuper(IBuildContext buildContext) {
		if (isSuperhirarchyCorrect(buildContext) && !isTopClass()
				&& getSuperTarget(buildContext) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Local setters come first; the super class's own recursive result supplies the rest of the
	 * chain, each level drops its ancestor's private entries, and both lists go through
	 * getNotShadowedMembers. The getter, method, field and namespace variants below follow the
	 * same steps.
	 */
	@Override
	public List<ISetterModel> getLocalAndInheritedSetterModels(
			IBuildContext buildContext) {
		List<ISetterModel> result = new ArrayList<ISetterModel>();
		result.addAll(getSetterModels());
		if (canIncludeSuper(buildContext)) {
			List<ISetterModel> inherited = new ArrayList<ISetterModel>();
			for (ISetterModel s : getSuperTarget(buildContext)
					.getLocalAndInheritedSetterModels(buildContext)) {
				if (!s.isPrivate())
					inherited.add(s);
			}
			result = getNotShadowedMembers(result, inherited, buildContext);
		}
		return result;
	}

	@Override
	public List<IGetterModel> getLocalAndInheritedGetterModels(
			IBuildContext buildContext) {
		List<IGetterModel> result = new ArrayList<IGetterModel>();
		result.addAll(getGetterModels());
		if (canIncludeSuper(buildContext)) {
			List<IGetterModel> inherited = new ArrayList<IGetterModel>();
			for (IGetterModel g : getSuperTarget(buildContext)
					.getLocalAndInheritedGetterModels(buildContext)) {
				if (!g.isPrivate())
					inherited.add(g);
			}
			result = getNotShadowedMembers(result, inherited, buildContext);
		}
		return result;
	}

	@Override
	public List<IMethodModel> getLocalAndInheritedMethodModels(
			IBuildContext buildContext) {
		List<IMethodModel> result = new ArrayList<IMethodModel>();
		result.addAll(getMethodModels());
		if (canIncludeSuper(buildContext)) {
			List<IMethodModel> inherited = new ArrayList<IMethodModel>();
			for (IMethodModel m : getSuperTarget(buildContext)
					.getLocalAndInheritedMethodModels(buildContext)) {
				if (!m.isPrivate())
					inherited.add(m);
			}
			result = getNotShadowedMembers(result, inherited, buildContext);
		}
		return result;

	}

	@Override
	public List<IFieldModel> getLocalAndInheritedFieldModels(
			IBuildContext buildContext) {
		List<IFieldModel> result = new ArrayList<IFieldModel>();
		result.addAll(getFieldModels());
		if (canIncludeSuper(buildContext)) {
			List<IFieldModel> inherited = new ArrayList<IFieldModel>();
			for (IFieldModel f : getSuperTarget(buildContext)
					.getLocalAndInheritedFieldModels(buildContext)) {
				if (!f.isPrivate())
					inherited.add(f);
			}
			result = getNotShadowedMembers(result, inherited, buildContext);
		}
		return result;
	}

	@Override
	public List<IMemberNamespaceModel> getLocalAndInheritedNamespaceModels(
			IBuildContext buildContext) {
		List<IMemberNamespaceModel> result = new ArrayList<IMemberNamespaceModel>();
		result.addAll(getNamespaceModels());
		if (canIncludeSuper(buildContext)) {
			List<IMemberNamespaceModel> inherited = new ArrayList<IMemberNamespaceModel>();
			for (IMemberNamespaceModel f : getSuperTarget(buildContext)
					.getLocalAndInheritedNamespaceModels(buildContext)) {
				if (!f.isPrivate())
					inherited.add(f);
			}
			result = getNotShadowedMembers(result, inherited, buildContext);
		}
		return result;
	}

	/**
	 * Produces the inherited text, then " extends X" when a super type is set, then " implements "
	 * with each interface followed by a space.
	 */
	@Override
	public String toString() {
		String implementsString = "";
		if (implementsTypes.size() > 0) {
			implementsString = " implements ";
			for (Type t : implementsTypes) {
				implementsString += t + " ";
			}
		}
		String extendsString = (superType != null ? " extends "
				+ superType.toString() : "");

		return super.toString() + extendsString + implementsString;
	}

	/**
	 * No inner master classes at this level, so accept visits nothing extra unless a subclass
	 * overrides this.
	 */
	@Override
	public List<IMasterClassModel> getInnerMasterClassModels() {
		return Collections.emptyList();
	}

	
	/**
	 * Visits through the supertype first, then each inner master class; the inner visits' return
	 * values are ignored and only the supertype's result is returned.
	 */
	@Override
	public boolean accept(IOuterModelVisitor visitor) {
		boolean res = super.accept(visitor);
		for (IMasterClassModel mcm : getInnerMasterClassModels()) {
			mcm.accept(visitor);
		}
		return res;
	}

	@Override
	public boolean hasCompilationCondition() {
		return hasCondition;
	}

	@Override
	public void setCompilationCondition(boolean hasCondition) {
		this.hasCondition = hasCondition;
	}
}
