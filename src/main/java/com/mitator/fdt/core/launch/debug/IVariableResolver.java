/*
 * Resolves variables by name within debugged code: arguments, locals, fields of this, and a path
 * below a given variable. It also gives the fully qualified type of this. The isResolvingAvailable
 * methods report whether resolving is possible at all, or for a given binding.
 */
package com.mitator.fdt.core.launch.debug;

import com.mitator.fdt.core.outermodel.binding.Binding;

import org.eclipse.debug.core.DebugException;

public interface IVariableResolver {

	public boolean isResolvingAvailable();

	public boolean isResolvingAvailableFor(Binding binding);

	public IFDBVariable getArgument(String name) throws DebugException;

	public IFDBVariable getLocalVariable(String name) throws DebugException;

	public IFDBVariable getFieldOfThis(String fieldName, boolean withFunctionScope) throws DebugException;

	public String getFullQualifiedThisType() throws DebugException;

	public IFDBVariable getVariable(IFDBVariable scope, String path) throws DebugException;

}
