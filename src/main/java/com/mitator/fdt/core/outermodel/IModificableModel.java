/*
 * Exposes a model element's modifiers, custom namespace and compilation-condition flag. Modifiers
 * are added, removed and queried as Modifier values, and the is accessors give shortcut checks for
 * single modifiers. The custom namespace name, the modifier names and the namespace declaration
 * binding are read through a build context, while their setters take plain values.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.List;

public interface IModificableModel extends IOuterModelElement {

    boolean hasModifier(final Modifier type);
    
    boolean isCustomNamespace();

    String getCustomNamespaceName(IBuildContext buildContext);

    void addModifier(final Modifier type);

    void removeModifier(final Modifier type);

    void setCustomNamespaceName(String customNamespaceName);

    Binding getNamespaceDeclarationBinding(IBuildContext buildContext);

    void setNamespaceDeclarationBinding(Binding namespaceDeclarationBinding);

    boolean isStatic();

    boolean isPublic();

    boolean isProtected();

    boolean isPrivate();

    boolean isFinal();

    boolean isInternal();

    boolean isDynamic();

    List<String> getModifierNames(IBuildContext buildContext);
    
    boolean hasCompilationCondition();
    
    void setCompilationCondition(boolean cc);

}
