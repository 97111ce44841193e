/*
 * Gives a model element a declared Type and its binding, plus a type model obtained through a
 * build context.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.Binding;

public interface ITypedModel extends IOuterModelElement {

    Type getType();

    void setType(final Type typeName);

    Binding getTypeBinding();

    ITypeModel getTypeTarget(IBuildContext buildContext);
}
