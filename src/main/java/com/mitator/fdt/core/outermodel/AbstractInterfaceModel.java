/*
 * Models an interface type in the outer model by keeping its locally declared super types as Type
 * entries, whose bindings are resolved against an IBuildContext only when asked. That resolution
 * feeds a depth-first walk that flattens the whole super hierarchy. The flattened list in turn
 * drives member lookup by description and the merging of local and inherited setters, getters and
 * methods through getNotShadowedMembers. Queries for implementing classes and subinterfaces start
 * from the project's dependency tracker and keep only the links whose other side, flattened the
 * same way, contains this model. A compilation-condition flag is stored alongside and read only
 * through its accessor.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.builder.IDependencyTracker;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.FullBinding;
import com.mitator.fdt.core.outermodel.desc.IOuterModelDescription;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractInterfaceModel extends AbstractTypeModel
        implements IInterfaceModel {

    /**
     * Declared super types in the order they were added. The getter hands out this live list, and
     * addLocalSuperType appends without checking for duplicates.
     */
    private List<Type> superTypes = new ArrayList<Type>();
    private boolean hasCondition;

    public AbstractInterfaceModel(String name, IOuterModelElement parent) {
        super(name, parent);
    }

    public List<Type> getSuperTypes() {
        return superTypes;
    }

    /**
     * Resolves each direct super type against the build context and drops those that resolve to
     * null. The cast assumes every resolved target is an interface model, and the result keeps the
     * order of superTypes.
     */
    public List<IInterfaceModel> getSuperTargets(final IBuildContext buildContext) {
        List<IInterfaceModel> result = new ArrayList<IInterfaceModel>(superTypes.size());
        for (Type t : superTypes) {
            IInterfaceModel target = (IInterfaceModel) t.getBinding().getTarget(buildContext);
            if (target != null) {
                result.add(target);
            }
        }
        return result;
    }

    public void addLocalSuperType(Type type) {
        superTypes.add(type);
    }

    /**
     * Public entry point that starts the cycle guard with an empty set of interfaces on the
     * current path.
     */
    public List<Type> getSuperTypesIncludingInherited(IBuildContext buildContext) {
        return getSuperTypesIncludingInherited(buildContext, new HashSet<IInterfaceModel>());
    }

    /**
     * Depth-first and pre-order: each direct super type is added, then everything it inherits.
     * With A extends B, C and both B and C extending D, the result is [B, D, C, D], because the
     * path set stops cycles but does not collapse a diamond.
     */
    private List<Type> getSuperTypesIncludingInherited(IBuildContext buildContext, Set<IInterfaceModel> path) {
        List<Type> result = new ArrayList<Type>();
        // Only a direct self-reference is caught here. A longer cycle such as A extends B extends
        // A is cut by the path check below when B's walk meets A.
        if (!isSuperhirarchyCorrect(buildContext)) {
            return result;
        }
        path.add(this);
        for (Type type : superTypes) {
            IOuterModelElement target = type.getBinding().getTarget(buildContext);
            if (target != null && !path.contains(target)) {
                result.add(type);
                // Other implementations are called through the public method, which starts a fresh
                // path set, so cycle tracking does not carry into them.
                List<Type> inherited = target instanceof AbstractInterfaceModel
                        ? ((AbstractInterfaceModel) target).getSuperTypesIncludingInherited(buildContext, path)
                        : ((IInterfaceModel) target).getSuperTypesIncludingInherited(buildContext);
                for (Type transientSuperType : inherited) {
                    result.add(transientSuperType);
                }
            }
        }
        // Removing this on the way out keeps the set to the current chain, which is why sibling
        // branches may revisit a shared ancestor.
        path.remove(this);
        return result;
    }

    public List<IInterfaceModel> getSuperTargetsIncludingInherited(final IBuildContext buildContext) {
        List<IInterfaceModel> result = new ArrayList<IInterfaceModel>();
        // Each type here had a non-null target during the walk. Its binding is resolved again here
        // and cast to an interface model.
        for (Type type : getSuperTypesIncludingInherited(buildContext)) {
            result.add((IInterfaceModel) type.getBinding().getTarget(buildContext));
        }
        return result;
    }

    /**
     * Matches by equality of bindings against the other interface's declaration binding, not by
     * object identity, over the full flattened list.
     */
    public boolean isExtendingInterface(IInterfaceModel interfaceModel, final IBuildContext buildContext) {
        List<Type> allSuperTypes = getSuperTypesIncludingInherited(buildContext);
        Binding iBinding = interfaceModel.getDeclarationBinding();
        for (Type t : allSuperTypes) {
            if (t.getBinding().equals(iBinding)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Candidates are the dependency tracker's links from this interface's declaration binding. A
     * link is kept only when its target is a class whose implemented interfaces, inherited ones
     * included, contain this model, so dependent classes that do not implement it are dropped.
     */
    public Collection<FullBinding> getImplementorTargets(final IBuildContext buildContext) {
        List<FullBinding> result = new ArrayList<FullBinding>();
        IFlashProject flashProject = buildContext.getProject()
                .getAdapter(IFlashProject.class);
        IDependencyTracker dependencyTracker = flashProject.getServiceFactory().getDependencyTracker();

        for (FullBinding binding : dependencyTracker.getAllLinksFrom(getDeclarationBinding())) {
            IOuterModelElement target = binding.getTarget();
            if (target instanceof IClassModel) {
                IClassModel dependentClass = (IClassModel) target;
                if (dependentClass.getImplementsTargetsIncludingInherited(buildContext).contains(this)) {
                    result.add(binding);
                }
            }
        }
        return result;
    }

    /**
     * Same filter as getImplementorTargets, but keeps links whose target is an interface that has
     * this model among its flattened super targets.
     */
    public Collection<FullBinding> getSubinterfaceTargets(final IBuildContext buildContext) {
        List<FullBinding> result = new ArrayList<FullBinding>();
        IFlashProject flashProject = buildContext.getProject()
                .getAdapter(IFlashProject.class);
        IDependencyTracker dependencyTracker = flashProject.getServiceFactory().getDependencyTracker();

        for (FullBinding binding : dependencyTracker.getAllLinksFrom(getDeclarationBinding())) {
            IOuterModelElement target = binding.getTarget();
            if (target instanceof IInterfaceModel) {
                IInterfaceModel dependentInterface = (IInterfaceModel) target;
                if (dependentInterface.getSuperTargetsIncludingInherited(buildContext).contains(this)) {
                    result.add(binding);
                }
            }
        }
        return result;
    }

    /**
     * Returns false only when a resolved direct super target is this very object. An indirect
     * cycle still counts as correct here.
     */
    public boolean isSuperhirarchyCorrect(IBuildContext buildContext) {
        List<IInterfaceModel> superInterfaces = getSuperTargets(buildContext);
        for (IInterfaceModel superInterface : superInterfaces) {
            if (superInterface == this) {
                return false;
            }
        }
        return true;
    }

    /**
     * A local child wins over inherited ones. Otherwise the first local child of the flattened
     * inherited list, walked in order, is returned, and null when nothing matches.
     */
    public IOuterModelElement getChildIncludeSuper(IOuterModelDescription description, IBuildContext buildContext) {
        IOuterModelElement child = getChild(description);
        if (child != null) {
            return child;
        }
        if (!isSuperhirarchyCorrect(buildContext)) {
            return null;
        }
        for (IInterfaceModel superInterface : getSuperTargetsIncludingInherited(buildContext)) {
            if (superInterface == null) {
                continue;
            }
            IOuterModelElement childIncludeSuper = superInterface.getChild(description);
            if (childIncludeSuper != null) {
                return childIncludeSuper;
            }
        }
        return null;
    }

    /**
     * Starts with local setters. The local setters of each inherited super, in the depth-first
     * order of getSuperTargetsIncludingInherited (which stops at cycles), are then merged through
     * getNotShadowedMembers with what has been gathered so far, so earlier entries take part in
     * deciding what is kept. An incorrect hierarchy yields only local setters.
     */
    public List<ISetterModel> getLocalAndInheritedSetterModels(final IBuildContext buildContext) {
        List<ISetterModel> result = new ArrayList<ISetterModel>();
        result.addAll(getSetterModels());
        if (isSuperhirarchyCorrect(buildContext)) {
            for (IInterfaceModel superInterface : getSuperTargetsIncludingInherited(buildContext)) {
                List<ISetterModel> setterModelsIncludeSuper = superInterface.getSetterModels();
                result = getNotShadowedMembers(result, setterModelsIncludeSuper, buildContext);
            }
            return result;
        }
        return result;
    }

    /**
     * Same merge as getLocalAndInheritedSetterModels, applied to getter models.
     */
    public List<IGetterModel> getLocalAndInheritedGetterModels(final IBuildContext buildContext) {
        List<IGetterModel> result = new ArrayList<IGetterModel>();
        result.addAll(getGetterModels());
        if (isSuperhirarchyCorrect(buildContext)) {
            for (IInterfaceModel superInterface : getSuperTargetsIncludingInherited(buildContext)) {
                List<IGetterModel> getterModelsIncludeSuper = superInterface.getGetterModels();
                result = getNotShadowedMembers(result, getterModelsIncludeSuper, buildContext);
            }
            return result;
        }
        return result;
    }

    /**
     * Same merge again, applied to method models. Because the flattened list can repeat a shared
     * ancestor, that ancestor's methods may be merged more than once.
     */
    public List<IMethodModel> getLocalAndInheritedMethodModels(final IBuildContext buildContext) {
        List<IMethodModel> result = new ArrayList<IMethodModel>();
        result.addAll(getMethodModels());
        if (isSuperhirarchyCorrect(buildContext)) {
            for (IInterfaceModel superInterface : getSuperTargetsIncludingInherited(buildContext)) {
                List<IMethodModel> methodModelsIncludeSuper = superInterface.getMethodModels();
                result = getNotShadowedMembers(result, methodModelsIncludeSuper, buildContext);
            }
            return result;
        }
        return result;
    }

    /**
     * Lists each local super type followed by a space, e.g. " extends B C ". With no super types
     * only the parent's text is returned.
     */
    public String toString() {
        String implementsString = "";
        if (superTypes.size() > 0) {
            implementsString = " extends ";
            for (Type t : superTypes) {
                implementsString += t + " ";
            }
        }
        return super.toString() + implementsString;
    }

    /**
     * Records whether the declaration carries a compilation condition. Within this class it is
     * read only by hasCompilationCondition.
     */
    public void setCompilationCondition(boolean hasCondition) {
        this.hasCondition = hasCondition;
    }

    public boolean hasCompilationCondition() {
        return this.hasCondition;
    }

}
