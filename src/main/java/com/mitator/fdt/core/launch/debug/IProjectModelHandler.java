/*
 * Looks up project model data for debugging: the function binding at a file and function path,
 * class models by name with or without a package, and a binding's parameters and local variables.
 * getField finds a field of a class, choosing static or instance members and optionally searching
 * the owner hierarchy. getTypeName gives the type name of a typed model.
 */
package com.mitator.fdt.core.launch.debug;

import com.mitator.fdt.core.launch.debug.concrete.FunctionPath;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.ITypedModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;

import org.eclipse.core.resources.IFile;

public interface IProjectModelHandler
{
	public ProjectModel getProjectModel();
	public Binding getAS3FunctionModelBindingAt(IFile file, FunctionPath functionPath);	
	
	public IClassModel getClassModel(String packageName, String fullName);	
	public IClassModel getClassModel(String fullName);	
	
	public IVariableModel getParameter(Binding functionBinding, String name);
	public IVariableModel getLocalVariable(Binding functionBinding, String name);
	public String getTypeName(ITypedModel typed);
	public ITypedModel getField(IClassModel classModel, String name,
			boolean getStaticMembers, boolean withOwnerHierarchy);
}
