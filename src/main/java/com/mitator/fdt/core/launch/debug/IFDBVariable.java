/*
 * Variable of the debugged program. It gives its value, attributes, scope and namespace, its full
 * and short names, and both its declared and actual types.
 */
package com.mitator.fdt.core.launch.debug;

import com.mitator.fdt.core.launch.debug.concrete.FDBAttributes;
import com.mitator.fdt.core.launch.debug.concrete.FDBVariableScope;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

public interface IFDBVariable extends IVariable {

	public String getName();

	public IFDBValue getValue() throws DebugException;

	public FDBAttributes getAttributes();

	public String getDeclaredType() throws DebugException;

	public FDBVariableScope getScope();

	public String getShortName();

	public String getNamespace();

	public String getActualType() throws DebugException;
	
	public String getShortActualType() throws DebugException;

}
