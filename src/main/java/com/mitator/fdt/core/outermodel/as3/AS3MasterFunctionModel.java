/*
 * Models an AS3 master function that holds local classes, interfaces, functions, variables and
 * namespaces in five lists. The add methods append to these lists and the getters return them
 * live. getLocalChildren copies them into one new list in that order; unlike the master class
 * model, it has no inherited local children to put first. Its package name comes from its parent,
 * which must be a source unit container, and its qualified name joins that package and its own
 * name with a dot. It reports no namespace declaration binding and no custom namespace name.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractFunctionModel;
import com.mitator.fdt.core.outermodel.AbstractSourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public class AS3MasterFunctionModel extends AbstractFunctionModel implements IMasterFunctionModel, IMasterHasLocals, IAS3FunctionModel {

	private List<IAS3LocalClassModel> localClasses = new ArrayList<IAS3LocalClassModel>();
	private List<IAS3LocalInterfaceModel> localInterfaces = new ArrayList<IAS3LocalInterfaceModel>();
	private List<IAS3LocalFunctionModel> localFunctions = new ArrayList<IAS3LocalFunctionModel>();
	private List<IAS3LocalVariableModel> localVariables = new ArrayList<IAS3LocalVariableModel>();
	private List<IAS3LocalNamespaceModel> localNamespaces = new ArrayList<IAS3LocalNamespaceModel>();

	@Override
	public List<IOuterModelElement> getLocalChildren()
	{
		List<IAS3LocalClassModel> localClasses = getLocalClasses();
		List<IAS3LocalInterfaceModel> localInterfaces = getLocalInterfaces();
		List<IAS3LocalFunctionModel> localFunctions = getLocalFunctions();
		List<IAS3LocalVariableModel> localVariables = getLocalVariables();
		List<IAS3LocalNamespaceModel> localNamespaces = getLocalNamespaces();
		// The capacity is the sum of the five list sizes, so the copy never needs to grow. For
		// example, one class and two variables give a list of three with the class first.
		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>(localClasses.size() + localInterfaces.size() + localFunctions.size() + localVariables.size() + localNamespaces.size());
		result.addAll(localClasses);
		result.addAll(localInterfaces);
		result.addAll(localFunctions);
		result.addAll(localVariables);
		result.addAll(localNamespaces);
		return result;
	}

	public AS3MasterFunctionModel(String name, IOuterModelElement parent)
	{
		super(name, parent);
	}

	@Override
	public String getPackageName()
	{
		// Casts the parent, so a parent that is not an AbstractSourceUnitContainerModel throws
		// ClassCastException here and in getQualifiedName.
		return ((AbstractSourceUnitContainerModel) getParent()).getPackageName();
	}

	@Override
	public void addLocalClass(IAS3LocalClassModel model)
	{
		// Null is rejected only when assertions are enabled.
		assert model != null;
		localClasses.add(model);
	}

	@Override
	public void addLocalFunction(IAS3LocalFunctionModel model)
	{
		assert model != null;
		localFunctions.add(model);
	}

	@Override
	public void addLocalInterface(IAS3LocalInterfaceModel model)
	{
		assert model != null;
		localInterfaces.add(model);
	}

	@Override
	public void addLocalNamespace(IAS3LocalNamespaceModel model)
	{
		assert model != null;
		localNamespaces.add(model);
	}

	@Override
	public void addLocalVariable(IAS3LocalVariableModel model)
	{
		assert model != null;
		localVariables.add(model);
	}

	@Override
	public List<IAS3LocalClassModel> getLocalClasses()
	{
		return localClasses;
	}

	@Override
	public List<IAS3LocalFunctionModel> getLocalFunctions()
	{
		return localFunctions;
	}

	@Override
	public List<IAS3LocalInterfaceModel> getLocalInterfaces()
	{
		return localInterfaces;
	}

	@Override
	public List<IAS3LocalNamespaceModel> getLocalNamespaces()
	{
		return localNamespaces;
	}

	@Override
	public List<IAS3LocalVariableModel> getLocalVariables()
	{
		return localVariables;
	}

	@Override
	public Binding getNamespaceDeclarationBinding(IBuildContext buildContext)
	{
		// Always reports Binding.ERROR. The setter below stores nothing, so a binding passed to it
		// is never returned.
		return Binding.ERROR;
	}

	@Override
	public void setNamespaceDeclarationBinding(Binding namespaceBinding)
	{
	}

	@Override
	public String getCustomNamespaceName(IBuildContext buildContext)
	{
		return null;
	}

	@Override
	protected String getElementIdentifierSeperator()
	{
		return ElementSeperators.MASTER.id;
	}

	@Override
	protected String getElementTypeName()
	{
		return "MFunction"; //$NON-NLS-1$
	}

	@Override
	public String getQualifiedName()
	{
		String packageName = getPackageName();
		// An empty package gives the bare name, for example foo; the package a.b gives a.b.foo.
		if("".equals(packageName)) //$NON-NLS-1$
		{
			return getName();
		}
		return packageName+"."+getName(); //$NON-NLS-1$
	}
	
}
