/*
 * Shared behaviour for functions that are members of a type: methods, getters and setters that
 * carry a namespace binding, metadata tags and modifiers. The modifiers also become part of the
 * member's identifier. Override and implementation lookups both build a description of this member
 * for its kind and adjust its modifier part. They then ask a supertype's getChildIncludeSuper for
 * a matching child of the same kind. getApiDependency gathers the models the signature refers to:
 * return type, namespace and parameter types.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.outermodel.as3.ElementSeperators;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.desc.GetterDescription;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.outermodel.desc.MethodDescription;
import com.mitator.fdt.core.outermodel.desc.ModifierDescription;
import com.mitator.fdt.core.outermodel.desc.SetterDescription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractMemberFunctionModel extends AbstractFunctionModel

implements IMemberFunctionModel {

    /**
     * Binding.ERROR until a namespace declaration is set. The build context pairs it with the
     * inherited namespaceIdentifier to resolve the namespace's binding or name.
     */
    private Binding namespaceBinding = Binding.ERROR;

    private List<MetaDataTagModel> metaDataTags = new ArrayList<MetaDataTagModel>();

    public AbstractMemberFunctionModel(String name, IOuterModelElement parent) {
        super(name, parent);
    }

    /**
     * Sets the return type and adds each modifier in array order. The array must not be null,
     * since it is iterated directly.
     */
    public AbstractMemberFunctionModel(String name, IOuterModelElement parent,

    Type returnType, Modifier[] modifiers) {
        super(name, parent);
        setType(returnType);
        for (Modifier m : modifiers) {
            addModifier(m);
        }

    }

    public Binding getNamespaceDeclarationBinding(IBuildContext buildContext) {
        return buildContext.getNamespaceBinding(namespaceBinding,

        namespaceIdentifier);
    }

    public String getCustomNamespaceName(IBuildContext buildContext) {
        return buildContext.getNamespaceName(namespaceBinding,

        namespaceIdentifier);
    }

    public void setNamespaceDeclarationBinding(Binding namespaceBinding) {
        this.namespaceBinding = namespaceBinding;
    }

    public List<MetaDataTagModel> getMetadataTags() {
        return this.metaDataTags;
    }

    public void addMetaDataTag(MetaDataTagModel metaDataTag) {
        this.metaDataTags.add(metaDataTag);
    }

    public boolean isOverriding(IBuildContext buildContext) {
        if (getOverriding(buildContext) != null) {
            return true;
        }

        return false;
    }

    /**
     * Static members never override. In a class only the direct superclass is asked, and its
     * getChildIncludeSuper searches further up. In an interface the direct super interfaces are
     * tried in order and the first match wins. Any other parent gives null.
     */
    public IMemberFunctionModel getOverriding(IBuildContext buildContext) {
        if (isStatic()) {
            return null;
        }

        IOuterModelElement myParent = getParent();

        if (myParent instanceof IClassModel) {
            IClassModel mySuperClass = ((IClassModel) myParent)

            .getSuperTarget(buildContext);

            if (mySuperClass == null) {
                return null;
            }

            return getMemberFunctionFromSupertype(mySuperClass, buildContext);
        }

        if (myParent instanceof IInterfaceModel) {
            List<IInterfaceModel> mySuperInterfaces = ((IInterfaceModel) myParent)

            .getSuperTargets(buildContext);

            for (IInterfaceModel superInterface : mySuperInterfaces) {
                if (superInterface == null) {
                    continue;
                }

                IMemberFunctionModel myResult = getMemberFunctionFromSupertype(
                        superInterface, buildContext);

                if (myResult != null) {
                    return myResult;
                }

            }

            return null;
        }

        return null;
    }

    public boolean isImplementing(IBuildContext buildContext) {
        if (getImplementing(buildContext) != null) {
            return true;
        }

        return false;
    }

    /**
     * Gathers the direct interfaces to search: a class's implements list or an interface's super
     * list. For any other parent the list stays empty, so the loop finds nothing and null is
     * returned.
     */
    public IMemberFunctionModel getImplementing(IBuildContext buildContext) {
        if (isStatic()) {
            return null;
        }

        IOuterModelElement myParent = getParent();

        List<IInterfaceModel> superInterfaces = new ArrayList<IInterfaceModel>();

        if (myParent instanceof IClassModel) {
            superInterfaces = ((IClassModel) myParent)

            .getImplementsTargets(buildContext);
        }

        if (myParent instanceof IInterfaceModel) {
            superInterfaces = ((IInterfaceModel) myParent)

            .getSuperTargets(buildContext);
        }

        if (superInterfaces == null) {
            return null;
        }

        for (IInterfaceModel interfaceModel : superInterfaces) {

        IMemberFunctionModel functionModel = getMemberFunctionFromSupertype(

        interfaceModel, buildContext);

            if (functionModel != null) {
                return functionModel;
            }

        }

        return null;
    }

    /**
     * A set keeps a type shared by the return value and a parameter only once. Null type targets
     * and a namespace binding that cannot be resolved are skipped.
     */
    public Set<IOuterModelElement> getApiDependency(IBuildContext buildContext) {
        Set<IOuterModelElement> dependencies = new HashSet<IOuterModelElement>();

        ITypeModel typeTarget = getTypeTarget(buildContext);
        if (typeTarget != null) {
            dependencies.add(typeTarget);
        }

        if (getNamespaceDeclarationBinding(buildContext).canBeResolved()) {
            dependencies.add(

            getNamespaceDeclarationBinding(buildContext).getTarget(buildContext));
        }

        for (ParameterModel p : getParameters()) {
            ITypeModel parameterTypeTarget = p.getTypeTarget(buildContext);
            if (parameterTypeTarget != null) {
                dependencies.add(parameterTypeTarget);
            }

        }

        return dependencies;
    }

    /**
     * Appends the metadata tags to the list the parent returns, so they are reported as children
     * too.
     */
    @Override
    public List<IOuterModelElement> getChildren() {
        List<IOuterModelElement> result = super.getChildren();

        result.addAll(new ArrayList<IOuterModelElement>(

        getMetadataTags()));

        return result;
    }

    /**
     * Chosen by this member's kind, tested in method, setter, getter order. Each kind builds its
     * own description, and a found child is returned only if it is of the same kind, so a getter
     * never matches a method of the same name.
     */
    private IMemberFunctionModel getMemberFunctionFromSupertype(
            ITypeModel mySuperType, IBuildContext buildContext) {

        if (this instanceof IMethodModel) {

        IMethodModel method = (IMethodModel) this;

        MethodDescription description = new MethodDescription(method,

        buildContext);

            addMemberVisibilities(description, buildContext);

            IOuterModelElement childIncludeSuper = mySuperType

            .getChildIncludeSuper(description, buildContext);

            if (childIncludeSuper instanceof IMethodModel) {
                return (IMethodModel) childIncludeSuper;
            }

        }

        if (this instanceof ISetterModel) {

        ISetterModel setter = (ISetterModel) this;

        SetterDescription description = new SetterDescription(setter,

        buildContext);

            addMemberVisibilities(description, buildContext);

            IOuterModelElement childIncludeSuper = mySuperType

            .getChildIncludeSuper(description, buildContext);

            if (childIncludeSuper instanceof ISetterModel) {
                return (ISetterModel) childIncludeSuper;
            }

        }

        if (this instanceof IGetterModel) {

        IGetterModel getter = (IGetterModel) this;

        GetterDescription description = new GetterDescription(getter,

        buildContext);

            addMemberVisibilities(description, buildContext);

            IOuterModelElement childIncludeSuper = mySuperType

            .getChildIncludeSuper(description, buildContext);

            if (childIncludeSuper instanceof IGetterModel) {
                return (IGetterModel) childIncludeSuper;
            }

        }

        return null;
    }

    /**
     * Changes the description's modifier part before lookup. Final is excluded always, and private
     * is excluded too when the project language is AS3.
     */
    private void addMemberVisibilities(MemberDescription description,

    IBuildContext buildContext) {
        ModifierDescription modDes = description.getModifierDescription()

        .excludeFinal();

        if (buildContext.getProjectModel().getFlashProject().getLanguage() == Language.AS3) {
            modDes.excludePrivate();
        }

    }

    /**
     * Extends the inherited identifier with the modifier part. A static member, or one in a custom
     * namespace, then gets an id distinct from an instance member of the same name.
     */
    @Override
    protected ElementIdentifier createIdentifier() {

        String id = super.createIdentifier().getId();

        id += createIdentifierPartForModifier();

        return new ElementIdentifier(id);
    }

    /**
     * Empty for an instance member with no custom namespace. Otherwise it appends the modifier
     * separator and "static", then the separator and the namespace identifier, in that order.
     */
    protected String createIdentifierPartForModifier() {

        String id = "";

        if (isStatic()) {
            id += ElementSeperators.MODIFIER.id + "static";
        }

        if (isCustomNamespace()) {

        id += ElementSeperators.MODIFIER.id + namespaceIdentifier;
        }

        return id;
    }
}
