/*
 * Contract for elements that own local functions, variables and namespaces. Each kind has a getter
 * that returns its list and an add method that appends one model.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.IOuterModelElement;

import java.util.List;

public interface IAS3HasLocals extends IOuterModelElement {

	List<IAS3LocalFunctionModel> getLocalFunctions();

	List<IAS3LocalVariableModel> getLocalVariables();

	List<IAS3LocalNamespaceModel> getLocalNamespaces();

	void addLocalFunction(IAS3LocalFunctionModel model);

	void addLocalVariable(IAS3LocalVariableModel model);

	void addLocalNamespace(IAS3LocalNamespaceModel model);

}
