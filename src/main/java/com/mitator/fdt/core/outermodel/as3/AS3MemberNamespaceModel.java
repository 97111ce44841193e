/*
 * Models a namespace declared as a class member, with modifiers, a declared Type and a declaration
 * binding. Modifiers are bits in one int, which the optional array constructor fills through
 * addModifier. The type and its binding are only usable after setType has been called. Custom
 * namespace names are not supported, and the API dependency set is always empty.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractNamespaceModel;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMemberNamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AS3MemberNamespaceModel extends AbstractNamespaceModel implements
        IMemberNamespaceModel {

    public AS3MemberNamespaceModel(String name, IOuterModelElement parent) {
        super(name, parent);
    }

    /**
     * Adds the modifiers in array order; a null array throws NullPointerException, and a repeated
     * modifier just sets the same bit again.
     */
    public AS3MemberNamespaceModel(String name, IOuterModelElement parent,
            Modifier[] modifier) {
        super(name, parent);
        for (Modifier m : modifier) {
            addModifier(m);
        }
    }

    @Override
    protected String getElementIdentifierSeperator() {
        return ElementSeperators.NAMESPACE.id;
    }

    @Override
    protected String getElementTypeName() {
        return "Namespace";
    }

    /**
     * Starts as Binding.ERROR until a real binding is set; the build context argument to the
     * getter plays no part.
     */
    private Binding namespaceBinding = Binding.ERROR;

    public Binding getNamespaceDeclarationBinding(IBuildContext buildContext) {
        return namespaceBinding;
    }

    public void setNamespaceDeclarationBinding(Binding namespaceBinding) {
        this.namespaceBinding = namespaceBinding;
    }

    private int modifierBits;

    public void addModifier(Modifier modifier) {
        this.modifierBits = modifier.setBit(modifierBits);
    }

    public void removeModifier(Modifier modifier) {
        this.modifierBits = modifier.unsetBit(modifierBits);
    }

    public boolean hasModifier(Modifier modifier) {
        return modifier.isSetIn(modifierBits);
    }

    public boolean isCustomNamespace() {
        return false;
    }

    public void setCustomNamespaceName(String namespaceName) {
    }

    /**
     * Lists names in Modifier.values() order for every bit that is set.
     */
    public List<String> getModifierNames(IBuildContext buildContext) {
        List<String> result = new ArrayList<String>();
        for (Modifier m : Modifier.values()) {
            if (this.hasModifier(m)) {
                result.add(m.getName());
            }
        }
        return result;
    }

    public boolean isStatic() {
        return Modifier.STATIC.isSetIn(modifierBits);
    }

    public boolean isPrivate() {
        return Modifier.PRIVATE.isSetIn(modifierBits);
    }

    public boolean isProtected() {
        return Modifier.PROTECTED.isSetIn(modifierBits);
    }

    public boolean isPublic() {
        return Modifier.PUBLIC.isSetIn(modifierBits);
    }

    public boolean isFinal() {
        return Modifier.FINAL.isSetIn(modifierBits);
    }

    /**
     * Internal means no public, protected or private bit is set; e.g. modifiers {STATIC} alone
     * give true.
     */
    public boolean isInternal() {
        if (isPublic() || isProtected() || isPrivate()
                || isCustomNamespace())
            return false;

        return true;
    }

    public boolean isDynamic() {
        return Modifier.DYNAMIC.isSetIn(modifierBits);
    }

    @Override
    public String getCustomNamespaceName(IBuildContext buildContext) {
        return null;
    }

    /**
     * Returns an immutable empty set, so callers cannot add to it.
     */
    public Set<IOuterModelElement> getApiDependency(IBuildContext buildContext) {
        return Collections.emptySet();
    }

    /**
     * Null until setType runs; getTypeBinding and getTypeTarget throw NullPointerException before
     * then.
     */
    private Type type;

    public Type getType() {
        return type;
    }

    public Binding getTypeBinding() {
        return this.type.getBinding();
    }

    /**
     * Resolves the type binding against the build context and casts the target, so a target that
     * is not an ITypeModel throws ClassCastException.
     */
    public ITypeModel getTypeTarget(IBuildContext buildContext) {
        return (ITypeModel) getTypeBinding().getTarget(buildContext);
    }

    public void setType(Type type) {
        this.type = type;
    }
}
