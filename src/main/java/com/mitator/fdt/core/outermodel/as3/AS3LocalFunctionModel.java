/*
 * Models a locally declared AS3 function that can itself hold nested local functions, variables
 * and namespaces. Each kind is kept in its own list, filled by the add methods and returned
 * directly by the getters, so callers see and can change the live list. getLocalChildren merges
 * the three lists into one fresh list. The function has no custom namespace name and is identified
 * by the FUNCTION separator and the type name "AS3LFunction".
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractFunctionModel;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

import java.util.ArrayList;
import java.util.List;

public class AS3LocalFunctionModel extends AbstractFunctionModel implements IAS3LocalFunctionModel, IAS3HasLocals {

	public AS3LocalFunctionModel(String name, IOuterModelElement parent)
	{
		super(name, parent);
	}

	@Override
	protected String getElementIdentifierSeperator()
	{
		return ElementSeperators.FUNCTION.id;
	}

	/**
	 * Each list is created empty with the object, so the getters never return null and the add
	 * methods can append at once.
	 */
	private List<IAS3LocalFunctionModel> localFunctions = new ArrayList<IAS3LocalFunctionModel>();
	private List<IAS3LocalVariableModel> localVariables = new ArrayList<IAS3LocalVariableModel>();
	private List<IAS3LocalNamespaceModel> localNamespaces = new ArrayList<IAS3LocalNamespaceModel>();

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
	public void addLocalFunction(IAS3LocalFunctionModel model)
	{
		// Null is rejected only when assertions are enabled. Otherwise a null entry is stored and
		// later copied into getLocalChildren.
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
	public List<IOuterModelElement> getLocalChildren()
	{
		List<IAS3LocalFunctionModel> localFunctions = getLocalFunctions();
		List<IAS3LocalVariableModel> localVariables = getLocalVariables();
		List<IAS3LocalNamespaceModel> localNamespaces = getLocalNamespaces();
		// Returns a new list, functions first, then variables, then namespaces. Changing the
		// result leaves the model as it is.
		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>(localFunctions.size() + localVariables.size() + localNamespaces.size());
		result.addAll(localFunctions);
		result.addAll(localVariables);
		result.addAll(localNamespaces);
		return result;
	}

	@Override
	protected String getElementTypeName()
	{
		return "AS3LFunction"; //$NON-NLS-1$
	}

	@Override
	protected String getCustomNamespaceName(IBuildContext buildContext)
	{
		// Always returns null, whatever the build context.
		return null;
	}

}
