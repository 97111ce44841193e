/*
 * Models a namespace declared at file level, outside any class, that also records the class,
 * interface, function, variable and namespace declarations local to the same source unit. Callers
 * fill the five local lists through the add methods, and getLocalChildren then flattens them in a
 * fixed order. Visibility and other modifiers live in one int bit set that Modifier sets, clears
 * and tests. The package name and qualified name come from the parent, which must be an
 * AbstractSourceUnitContainerModel. The declaration binding stays Binding.ERROR until
 * setNamespaceDeclarationBinding stores a real one.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractNamespaceModel;
import com.mitator.fdt.core.outermodel.AbstractSourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterNamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public class AS3MasterNamespaceModel extends AbstractNamespaceModel implements
        IMasterHasLocals, IMasterNamespaceModel {

    /**
     * Each local list keeps insertion order and allows duplicates, and its getter hands out this
     * same list rather than a copy.
     */
    private List<IAS3LocalClassModel> localClasses = new ArrayList<IAS3LocalClassModel>();

    private List<IAS3LocalInterfaceModel> localInterfaces = new ArrayList<IAS3LocalInterfaceModel>();

    private List<IAS3LocalFunctionModel> localFunctions = new ArrayList<IAS3LocalFunctionModel>();

    private List<IAS3LocalVariableModel> localVariables = new ArrayList<IAS3LocalVariableModel>();

    private List<IAS3LocalNamespaceModel> localNamespaces = new ArrayList<IAS3LocalNamespaceModel>();

    /**
     * Holds one bit per Modifier, so several modifiers can be set at once; zero means none is set.
     */
    private int modifierBits;

    public AS3MasterNamespaceModel(String name, IOuterModelElement parent) {
        super(name, parent);
    }

    /**
     * Builds a new list each call, sized to the five counts summed, in the order classes,
     * interfaces, functions, variables, namespaces; e.g. 1 class and 2 variables give capacity 3
     * with the class first.
     */
    public List<IOuterModelElement> getLocalChildren() {

        List<IAS3LocalClassModel> localClasses = getLocalClasses();
        List<IAS3LocalInterfaceModel> localInterfaces = getLocalInterfaces();
        List<IAS3LocalFunctionModel> localFunctions = getLocalFunctions();
        List<IAS3LocalVariableModel> localVariables = getLocalVariables();
        List<IAS3LocalNamespaceModel> localNamespaces = getLocalNamespaces();

        List<IOuterModelElement> result = new ArrayList<IOuterModelElement>(
                localClasses.size() + localInterfaces.size()
                        + localFunctions.size() + localVariables.size()
                        + localNamespaces.size());

        result.addAll(localClasses);
        result.addAll(localInterfaces);
        result.addAll(localFunctions);
        result.addAll(localVariables);
        result.addAll(localNamespaces);

        return result;
    }

    /**
     * Casts the parent, so a parent of any other type throws ClassCastException here and in
     * getQualifiedName.
     */
    public String getPackageName() {
        return ((AbstractSourceUnitContainerModel) getParent())
                .getPackageName();
    }

    /**
     * The assert only runs with assertions enabled; without them a null model is stored and later
     * shows up in getLocalChildren.
     */
    public void addLocalClass(IAS3LocalClassModel model) {
        assert model != null;
        localClasses.add(model);
    }

    public void addLocalFunction(IAS3LocalFunctionModel model) {
        assert model != null;
        localFunctions.add(model);
    }

    public void addLocalInterface(IAS3LocalInterfaceModel model) {
        assert model != null;
        localInterfaces.add(model);
    }

    public void addLocalNamespace(IAS3LocalNamespaceModel model) {
        assert model != null;
        localNamespaces.add(model);
    }

    public void addLocalVariable(IAS3LocalVariableModel model) {
        assert model != null;
        localVariables.add(model);
    }

    public List<IAS3LocalClassModel> getLocalClasses() {
        return localClasses;
    }

    public List<IAS3LocalFunctionModel> getLocalFunctions() {
        return localFunctions;
    }

    public List<IAS3LocalInterfaceModel> getLocalInterfaces() {
        return localInterfaces;
    }

    public List<IAS3LocalNamespaceModel> getLocalNamespaces() {
        return localNamespaces;
    }

    public List<IAS3LocalVariableModel> getLocalVariables() {
        return localVariables;
    }

    /**
     * Starts as Binding.ERROR, and the getter ignores its build context and returns whatever was
     * last set.
     */
    private Binding namespaceBinding = Binding.ERROR;

    /**
     * Reports static regardless of modifierBits, even when STATIC was never added.
     */
    public boolean isStatic() {
        return true;
    }

    public Binding getNamespaceDeclarationBinding(IBuildContext buildContext) {
        return namespaceBinding;
    }

    public void setNamespaceDeclarationBinding(Binding namespaceBinding) {
        this.namespaceBinding = namespaceBinding;
    }

    public void addModifier(Modifier modifier) {
        modifierBits = modifier.setBit(modifierBits);
    }

    public void removeModifier(Modifier modifier) {
        modifierBits = modifier.unsetBit(modifierBits);
    }

    public boolean hasModifier(Modifier modifier) {
        return modifier.isSetIn(modifierBits);
    }

    /**
     * Custom namespaces are not supported here: the setter below discards its argument and
     * getCustomNamespaceName returns null.
     */
    public boolean isCustomNamespace() {
        return false;
    }

    public void setCustomNamespaceName(String namespaceName) {
    }

    /**
     * Names come out in Modifier.values() declaration order, not in the order they were added.
     */
    public List<String> getModifierNames(IBuildContext buildContext) {
        List<String> result = new ArrayList<String>();
        for (Modifier m : Modifier.values()) {
            if (hasModifier(m)) {
                result.add(m.getName());
            }
        }
        return result;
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
     * Internal is the fallback when no access bit is set; e.g. with only FINAL added, all three
     * access checks fail and this returns true.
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

    @Override
    protected String getElementIdentifierSeperator() {
        return ElementSeperators.MASTER.id;
    }

    @Override
    protected String getElementTypeName() {
        return "MNamespace";
    }

    /**
     * With package "a.b" and name "ns" this yields "a.b.ns"; an empty package name yields just
     * "ns" so no leading dot appears.
     */
    public String getQualifiedName() {
        String packageName = getPackageName();
        if ("".equals(packageName))
            return getName();

        return packageName + "." + getName();
    }
}
