/*
 * Value of a debugged variable. It offers basic and detail strings, full, short and actual type
 * names, and child variables, either all at once or one by name. Flags report whether it is
 * modifiable, complex or changed. It also carries a unique object number, a suspend count and a
 * preferred partition size.
 */
package com.mitator.fdt.core.launch.debug;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;

public interface IFDBValue extends IValue {

	public String getBasicValueString() throws DebugException;

	public String getDetailString() throws DebugException;

	public IFDBVariable[] getVariables() throws DebugException;

	public String getTypeQualifier();

	public String getActualType();

	public String getFullQualifiedType();

	public boolean isModifiable();

	public long getUniqueObjectNumber();

	public int getSuspendCount();

	public boolean isComplex();

	public boolean hasChanged();

	public String getShortActualType();

	public IFDBVariable getVariable(String name, boolean withDeclaredType) throws DebugException;

	public int getPreferedPartionSize();

}
