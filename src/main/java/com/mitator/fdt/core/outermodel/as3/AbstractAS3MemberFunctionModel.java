/*
 * Adds local function, variable and namespace tracking to member functions such as methods and
 * setters. It also compares signatures by name, type binding and parameter-by-parameter bindings.
 * Subclasses supply only their identifier separator and element type name.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.Type;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAS3MemberFunctionModel extends
		AbstractMemberFunctionModel implements IAS3FunctionModel {

	public AbstractAS3MemberFunctionModel(String name, IOuterModelElement parent) {
		super(name, parent);
	}

	public AbstractAS3MemberFunctionModel(String name, IOuterModelElement parent,
			Type returnType, Modifier[] modifiers) {
		super(name, parent, returnType, modifiers);
	}

	/**
	 * These lists are returned directly by their getters and keep the order in which the add
	 * methods appended them.
	 */
	private List<IAS3LocalFunctionModel> localFunctions = new ArrayList<IAS3LocalFunctionModel>();

	private List<IAS3LocalVariableModel> localVariables = new ArrayList<IAS3LocalVariableModel>();

	private List<IAS3LocalNamespaceModel> localNamespaces = new ArrayList<IAS3LocalNamespaceModel>();

	public List<IAS3LocalFunctionModel> getLocalFunctions() {
		return localFunctions;
	}

	public List<IAS3LocalVariableModel> getLocalVariables() {
		return localVariables;
	}

	public List<IAS3LocalNamespaceModel> getLocalNamespaces() {
		return localNamespaces;
	}

	/**
	 * The null assert only fires when assertions are enabled.
	 */
	public void addLocalFunction(IAS3LocalFunctionModel model) {
		assert model != null;
		localFunctions.add(model);
	}

	public void addLocalVariable(IAS3LocalVariableModel model) {
		assert model != null;
		localVariables.add(model);
	}

	public void addLocalNamespace(IAS3LocalNamespaceModel model) {
		assert model != null;
		localNamespaces.add(model);
	}

	/**
	 * Lists local functions first, then local variables, then local namespaces, in a fresh list
	 * sized to their total.
	 */
	public List<IOuterModelElement> getLocalChildren() {

		List<IAS3LocalFunctionModel> localFunctions = getLocalFunctions();
		List<IAS3LocalVariableModel> localVariables = getLocalVariables();
		List<IAS3LocalNamespaceModel> localNamespaces = getLocalNamespaces();

		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>(
				localFunctions.size() + localVariables.size() + localNamespaces.size());

		result.addAll(localFunctions);
		result.addAll(localVariables);
		result.addAll(localNamespaces);

		return result;
	}

	/**
	 * Matches by name, return type binding, parameter count, then each parameter's type binding
	 * and rest flag in position; e.g. f(int, ...rest) matches another f(int, ...rest) with equal
	 * bindings but not f(int, Array), and parameter names are not compared.
	 */
	public boolean isSegnatureEqual(IMethodModel mappedMethod) {

		if (mappedMethod == null)
			return false;

		if (!mappedMethod.getName().equals(getName()))
			return false;

		if (!getTypeBinding().equals(mappedMethod.getTypeBinding()))
			return false;

		if (getParameters().size() != mappedMethod.getParameters()
				.size())
			return false;

		// The size check above guarantees the index is valid in both parameter lists.
		for (int i = 0; i < this.getParameters().size(); i++) {
			ParameterModel myParam = this.getParameters().get(i);
			ParameterModel mappedParameter = mappedMethod
					.getParameters().get(i);
			if (!myParam.getTypeBinding().equals(
					mappedParameter.getTypeBinding()))
				return false;

			if (myParam.isRestParameter() != mappedParameter
					.isRestParameter())
				return false;
		}

		return true;
	}

}
