/*
 * Builds the local members of a scope's outer-model element from its declarations, in the order
 * variables, error declarations, functions, then namespaces. Variables and error declarations are
 * numbered per name here. Error declarations become ErrorModel objects directly. Variables,
 * functions and namespaces are handed to abstract hooks that subclasses implement. The builder
 * given at construction is stored for those subclasses; this class never reads it.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.ErrorModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IErrorCarrierModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.source.ASASTSourceStrategy;
import com.mitator.fdt.internal.core.parser.Node;
import com.mitator.fdt.internal.core.parser.SimpleNode;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLocalAssembler {

	protected ILocalModelBuilder builder;

	public AbstractLocalAssembler(ILocalModelBuilder builder) {
		this.builder = builder;
	}

	/**
	 * Variables and errors are assembled before functions and namespaces, so their models are
	 * added to result first and declaration parents are fixed before any function or namespace
	 * hook runs.
	 */
	public void assembleLocalsForScope(IScope decl, IOuterModelElement result) {
		assembleLocalVariablesForScope(decl, result);
		assembleLocalFunctionsForScope(decl, result);
		assembleLocalNamespacesForScope(decl, result);
	}

	private void assembleLocalFunctionsForScope(
			IScope decl, IOuterModelElement result) {
		for (IBasicFunctionDeclaration localdecl : decl.getFunctionDeclarations()) {
			addLocalFunction(localdecl, result);
		}
	}

	private void assembleLocalNamespacesForScope(IScope decl,
			IOuterModelElement result) {
		for (INamespaceDeclaration localdecl : decl.getNamespaceDeclarations()) {
			addLocalNamespace(localdecl, result);
		}
	}

	private void assembleLocalVariablesForScope(IScope decl, IOuterModelElement result) {
		// Counts occurrences per name so repeated declarations of one name get 1, 2, 3 in
		// declaration order; for example two variables named i get indexes 1 and 2.
		Map<String, Integer> indexLookup = new HashMap<String, Integer>();
		for (IBasicVariableDeclaration localdecl : decl.getVariableDeclarations()) {
			// attach declarations without a parent to the enclosing scope node
			if(localdecl.getNodeParent() == null 
					&& localdecl instanceof SimpleNode 
					&& decl instanceof Node)
			{
				((SimpleNode)localdecl).jjtSetParent((Node)decl);
			}
			// Parameters are skipped only after the parent fix, so they still get a parent but no
			// model, and they do not use up an index for their name.
			if (localdecl instanceof IParameter)
				continue;
			Integer index = indexLookup.get(localdecl.getName());
			if (index == null)
				index = 1;
			else
				index = index + 1;
			indexLookup.put(localdecl.getName(), index);
			addLocalVariable(localdecl, result, index);
		}
		// Cleared so error declarations are numbered on their own: an error named e gets index 1
		// even when a variable e was already counted.
		indexLookup.clear();
		for (IBasicVariableDeclaration localdecl : decl.getErrorDeclarations()) {
			Integer index = indexLookup.get(localdecl.getName());
			if (index == null)
				index = 1;
			else
				index = index + 1;
			indexLookup.put(localdecl.getName(), index);
			addLocalError(localdecl, result, index);
		}
	}

	/**
	 * Links model and source both ways: the source strategy points the model at the declaration,
	 * and the model's binding is written back into the declaration. The type is set only when a
	 * type reference exists, and the parent must implement IErrorCarrierModel or the final cast
	 * throws ClassCastException.
	 */
	private void addLocalError(IBasicVariableDeclaration decl,
			IOuterModelElement parent, Integer index) {
		ErrorModel result = new ErrorModel(decl.getName(), parent, index);
		result.setReferenceStrategy(new ASASTSourceStrategy(decl));
		decl.setDeclarationBinding(result.getDeclarationBinding());
		result.setComment(decl.getComment());
		ITypeReference typeReference = decl.getTypeReference();
		if (typeReference != null)
			result.setType(Type.create(typeReference.getName()));

		((IErrorCarrierModel) parent).addErrorModel(result);
	}

	/**
	 * The index passed in is the 1-based occurrence count of the declaration's name within the
	 * scope's non-parameter variables.
	 */
	protected abstract void addLocalVariable(
			IBasicVariableDeclaration decl, IOuterModelElement result,
			int index);

	protected abstract void addLocalFunction(
			IBasicFunctionDeclaration decl, IOuterModelElement result);

	protected abstract void addLocalNamespace(
			INamespaceDeclaration decl, IOuterModelElement result);

	protected abstract void addLocalAnonymiousFunction(
			IBasicFunctionDeclaration decl, IClassModel classModel);

}
