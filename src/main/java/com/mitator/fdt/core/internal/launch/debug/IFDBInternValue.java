/*
 * Internal, writable view of a debug value that joins the public IFDBValue with IFDBDebugElement.
 * Besides getters for variables, detail string, type qualifier, actual type and object number, it
 * adds setters for the value string, actual and fully qualified type, unique object number,
 * modifiability and allocation.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBValue;
import com.mitator.fdt.core.launch.debug.IFDBVariable;

import org.eclipse.debug.core.DebugException;

public interface IFDBInternValue extends IFDBValue, IFDBDebugElement {
    public IFDBVariable[] getVariables() throws DebugException;

    public String getDetailString() throws DebugException;

    public String getTypeQualifier();

    public String getActualType();

    public boolean isModifiable();

    public long getUniqueObjectNumber();

    /**
     * Redeclares the suspend-count accessors already inherited from IFDBDebugElement; with
     * identical signatures, one implementation satisfies both parents.
     */
    public void setSuspendCount(int suspendCount);

    public int getSuspendCount();

    boolean isComplex();

    void setValueString(String value);

    void setActualType(String actualType);

    void setUniqueObjectNumber(long uniqueObjectNumber);

    void setFullQualifiedType(String fullQualifiedType);

    void setModifiable(boolean modifiable);

    void setAllocated(boolean isAllocated);
}
