/*
 * Gathers the bindings of namespaces opened before a given offset and visible from a given scope.
 * These come from bound use statements and from the first namespace modifier of function
 * declarations. The walk stops for good at the first node that starts after the offset, and scopes
 * that do not enclose the looking scope are pruned.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IUseStatement;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public class GetOpenedNamespacesVisitor extends AbstractASTVisitor {

	private boolean exit = false;
	private List<Binding> bindings = new ArrayList<Binding>();
	private final int offset;
	private final IScope lookingScope;

	public GetOpenedNamespacesVisitor(final int offset, final IScope lookingScope) {
		this.offset = offset;
		this.lookingScope = lookingScope;
	}

	public boolean visitEnter(final INode node) {
		if (exit) {
			return false;
		}
		// Expects nodes to come in source order: once one starts past the offset, exit cuts off
		// every later visit. For example, with offset 100 a node at offset 120 ends the walk.
		if (offset < node.getOffset()) {
			exit = true;
			return false;
		}
		if (node instanceof IScope) {
			if (!((IScope) node).isParentScopeOf(lookingScope)) {
				return false;
			}
		}
		if (node instanceof IUseStatement) {
			final IUseStatement statement = (IUseStatement) node;
			if (statement.isBoundSuccessful()) {
				this.bindings.add(statement.getDeclarationBinding());
			}
			// Returning false here keeps the use statement's children from being visited.
			return false;
		} else if (node instanceof IBasicFunctionDeclaration) {
			final IBasicFunctionDeclaration f = (IBasicFunctionDeclaration) node;
			final IModifiers modifiers = f.getModifiers();
			if (modifiers != null) {
				final List<IModifierName> namespaceModifierNames = modifiers
						.getNamespaceModifierNames();
				if (namespaceModifierNames != null && namespaceModifierNames.size() > 0) {
					// Only the first namespace modifier counts, and only when it is bound; the
					// function's body is still visited.
					final IModifierName name = namespaceModifierNames.get(0);
					if (name.isBoundSuccessful()) {
						this.bindings.add(name.getDeclarationBinding());
					}
				}
			}

		}

		return true;
	}

	public List<Binding> getOpenedNamespaces() {
		return this.bindings;
	}

}
