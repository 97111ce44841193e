/*
 * Models a function parameter as a variable that may be a rest parameter and may carry a default
 * value. The constructors cover a name alone, a name with a type, a type with a default, and a
 * name with a rest flag. toString adds the rest marker and the default value to the superclass
 * text.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.as3.ElementSeperators;

public class ParameterModel extends AbstractVariableModel {

    private boolean restParameter;

    public ParameterModel(String name, IOuterModelElement parent) {
        super(name, parent);
    }

    public ParameterModel(String name, IOuterModelElement parent, Type typeName) {
        super(name, parent, typeName);
    }

    public ParameterModel(String name, IOuterModelElement parent, Type typeName, String defaultValue) {
        super(name, parent, typeName);
        setDefaultValue(defaultValue);
    }

    public ParameterModel(String name, IOuterModelElement parent, boolean restParameter) {
        super(name, parent);
        this.restParameter = restParameter;
    }

    public void setRestParameter(boolean restParameter) {
        this.restParameter = restParameter;
    }

    public boolean isRestParameter() {
        return restParameter;
    }

    protected String getElementIdentifierSeperator() {
        return ElementSeperators.PARAMETER.id;
    }

    protected String getElementTypeName() {
        return "Parameter";
    }

    @Override
    public String toString() {
        // For example, a rest parameter adds ... to the superclass text, and a default value of 0
        // adds " = 0".
        return super.toString() + (isRestParameter() ? "..." : "") + (getDefaultValue() != null ? " = " + getDefaultValue() : "");
    }

}
