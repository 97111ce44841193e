/*
 * Contract for a scope in the syntax tree. It links to its parent scope, its root and the
 * enclosing type model, and it lists the imports and the function, variable, namespace and error
 * declarations it holds. It also answers name and offset queries used for lookup. It is an import
 * handler and can be walked by syntax tree visitors.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;

import java.util.List;

import org.eclipse.jface.text.IRegion;

public interface IScope extends IImportHandler, IASTVisitable {

	boolean isParentScopeOf(IScope p);

	IScope getScope();

	IScope getParentScope();

	boolean isInSamePackage(IScope s);

	List<IImportDeclaration> getImportDeclarations();

	List<IBasicFunctionDeclaration> getFunctionDeclarations();

	List<IBasicVariableDeclaration> getVariableDeclarations();

	INode getImportTargetNode();

	List<IBasicVariableDeclaration> getErrorDeclarations();

	List<INamespaceDeclaration> getNamespaceDeclarations();

	CommonRoot getRoot();

	ITypeModel getParentTypeModel();

	boolean accept(IASTVisitor visitor);

	/**
	 * Namespaces opened at the given source offset, computed with the given import handler.
	 */
	List<INamespaceModel> getOpenedNamespaces(int offset,
		IImportHandler importHandler);

	IMasterModel getMasterModel();

	int getMasterModelHashCode();

	List<IDeclaration> getDeclarations();

	boolean hasDeclarationWithName(String declarationName);

	/**
	 * Error declarations that apply at the given source offset.
	 */
	List<IBasicVariableDeclaration> getErrorDeclarationForOffset(int offset);

	boolean isInPackageDeclaration();

	boolean isStatic();

	boolean isClassBody();

	IRegion getImportTargetRegion();

	/**
	 * Looks up a binding for a function declared locally in this scope, by name.
	 */
	Binding getLocalFunctionBinding(final String functionName);

}
