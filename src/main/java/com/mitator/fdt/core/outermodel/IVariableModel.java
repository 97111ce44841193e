/*
 * Adds a constant flag and default value text to a typed model.
 */
package com.mitator.fdt.core.outermodel;

public interface IVariableModel extends ITypedModel {

    public boolean isConstant();

    public String getDefaultValue();

}
