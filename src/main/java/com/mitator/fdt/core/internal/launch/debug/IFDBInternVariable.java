/*
 * Internal, writable view of a variable that joins IFDBVariable with IFDBDebugElement. It adds
 * setters for the changed flag, short name, namespace, declared type, scope, attributes and value
 * modifiability, plus its semantic parent, an IFDBVariableParent.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.concrete.FDBAttributes;
import com.mitator.fdt.core.launch.debug.concrete.FDBVariableScope;

public interface IFDBInternVariable extends IFDBVariable, IFDBDebugElement {
    public void setValueChanged(boolean valueChanged);

    public void setShortName(String shortName);

    public void setNamespace(String namespace);

    public void setDeclaredType(String type);

    public void setScope(FDBVariableScope scope);

    public void setAttributes(FDBAttributes attributes);

    public void setValueModifiable(boolean isValueModifiable);

    void setSemanticalParent(IFDBVariableParent parent);
}
