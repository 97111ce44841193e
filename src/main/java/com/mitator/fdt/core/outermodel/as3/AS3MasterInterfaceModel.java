/*
 * Models an AS3 master interface that holds the local classes, interfaces, functions, variables
 * and namespaces declared with it. Each kind has its own list, filled by the add methods and
 * handed out live by the getters. getLocalChildren returns a fresh list with all five in that
 * order. Unlike the master class model, it starts from no inherited local children. It is
 * identified by the MASTER separator and the type name "MInterface".
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterInterfaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

import java.util.ArrayList;
import java.util.List;

public class AS3MasterInterfaceModel extends AbstractInterfaceModel implements IMasterInterfaceModel, IMasterHasLocals {

	/**
	 * The lists are created with the object and this class only appends to them, so they keep
	 * insertion order and are never null.
	 */
	private List<IAS3LocalClassModel> localClasses = new ArrayList<IAS3LocalClassModel>();
	private List<IAS3LocalInterfaceModel> localInterfaces = new ArrayList<IAS3LocalInterfaceModel>();
	private List<IAS3LocalFunctionModel> localFunctions = new ArrayList<IAS3LocalFunctionModel>();
	private List<IAS3LocalVariableModel> localVariables = new ArrayList<IAS3LocalVariableModel>();
	private List<IAS3LocalNamespaceModel> localNamespaces = new ArrayList<IAS3LocalNamespaceModel>();

	public AS3MasterInterfaceModel(String name, IOuterModelElement parent)
	{
		super(name, parent);
	}

	@Override
	public List<IOuterModelElement> getLocalChildren()
	{
		List<IAS3LocalClassModel> localClasses = getLocalClasses();
		List<IAS3LocalInterfaceModel> localInterfaces = getLocalInterfaces();
		List<IAS3LocalFunctionModel> localFunctions = getLocalFunctions();
		List<IAS3LocalVariableModel> localVariables = getLocalVariables();
		List<IAS3LocalNamespaceModel> localNamespaces = getLocalNamespaces();
		// The capacity is the total of the five sizes. For example, 1 local function and 2 local
		// namespaces give a 3-element list with the function first. If the result is changed, the
		// model keeps its own lists unchanged.
		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>(localClasses.size() + localInterfaces.size() + localFunctions.size() + localVariables.size() + localNamespaces.size());
		result.addAll(localClasses);
		result.addAll(localInterfaces);
		result.addAll(localFunctions);
		result.addAll(localVariables);
		result.addAll(localNamespaces);
		return result;
	}

	@Override
	public List<IAS3LocalClassModel> getLocalClasses()
	{
		return localClasses;
	}

	@Override
	public List<IAS3LocalInterfaceModel> getLocalInterfaces()
	{
		return localInterfaces;
	}

	@Override
	public List<IAS3LocalFunctionModel> getLocalFunctions()
	{
		return localFunctions;
	}

	@Override
	public List<IAS3LocalVariableModel> getLocalVariables()
	{
		return localVariables;
	}

	@Override
	public List<IAS3LocalNamespaceModel> getLocalNamespaces()
	{
		return localNamespaces;
	}

	@Override
	public void addLocalClass(IAS3LocalClassModel model)
	{
		// With assertions disabled, a null model is accepted and stored.
		assert model != null;
		localClasses.add(model);
	}

	@Override
	public void addLocalInterface(IAS3LocalInterfaceModel model)
	{
		assert model != null;
		localInterfaces.add(model);
	}

	@Override
	public void addLocalFunction(IAS3LocalFunctionModel model)
	{
		assert model != null;
		localFunctions.add(model);
	}

	@Override
	public void addLocalVariable(IAS3LocalVariableModel model)
	{
		assert model != null;
		localVariables.add(model);
	}

	@Override
	public void addLocalNamespace(IAS3LocalNamespaceModel model)
	{
		assert model != null;
		localNamespaces.add(model);
	}

	@Override
	protected String getElementIdentifierSeperator()
	{
		return ElementSeperators.MASTER.id;
	}

	@Override
	protected String getElementTypeName()
	{
		return "MInterface"; //$NON-NLS-1$
	}

}
