/*
 * Models an AS3 master class that holds five lists of local declarations: classes, interfaces,
 * functions, variables and namespaces. These come on top of whatever the abstract class model
 * tracks. The add methods append to the lists and the getters return them directly, so callers see
 * and can change the live lists. getLocalChildren builds a new list from the inherited local
 * children followed by the five lists in that fixed order, sized up front to their total. It
 * shares the MASTER separator with the master function and interface models and differs from them
 * by the type name "MClass".
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractClassModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

import java.util.ArrayList;
import java.util.List;

public class AS3MasterClassModel extends AbstractClassModel implements IMasterHasLocals, IMasterClassModel {

	/**
	 * Each list starts empty with the object, so the getters and getLocalChildren never meet a
	 * null list.
	 */
	private List<IAS3LocalClassModel> localClasses = new ArrayList<IAS3LocalClassModel>();
	private List<IAS3LocalInterfaceModel> localInterfaces = new ArrayList<IAS3LocalInterfaceModel>();
	private List<IAS3LocalFunctionModel> localFunctions = new ArrayList<IAS3LocalFunctionModel>();
	private List<IAS3LocalVariableModel> localVariables = new ArrayList<IAS3LocalVariableModel>();
	private List<IAS3LocalNamespaceModel> localNamespaces = new ArrayList<IAS3LocalNamespaceModel>();

	public AS3MasterClassModel(String name, IOuterModelElement parent)
	{
		super(name, parent);
	}

	@Override
	public List<IOuterModelElement> getLocalChildren()
	{
		// The inherited local children come first, then the classes, interfaces, functions,
		// variables and namespaces. For example, 2 inherited children and 1 local class give a
		// list of 3 with the class last. Changing the returned list leaves the model unchanged.
		List<IOuterModelElement> localChildren = super.getLocalChildren();
		List<IAS3LocalClassModel> localClasses = getLocalClasses();
		List<IAS3LocalInterfaceModel> localInterfaces = getLocalInterfaces();
		List<IAS3LocalFunctionModel> localFunctions = getLocalFunctions();
		List<IAS3LocalVariableModel> localVariables = getLocalVariables();
		List<IAS3LocalNamespaceModel> localNamespaces = getLocalNamespaces();
		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>(localChildren.size() + localClasses.size() + localInterfaces.size() + localFunctions.size() + localVariables.size() + localNamespaces.size());
		result.addAll(localChildren);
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
		// The null check only runs with assertions enabled, and a null model slips through
		// otherwise.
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
		return "MClass"; //$NON-NLS-1$
	}

}
