/*
 * Collects the AST nodes whose binding is one of a given set of master bindings. On each node
 * entered, visitEnter dispatches by node type to a handler. The handler checks that the node is
 * successfully bound and adds the node, or its name node, to one shared result list when its
 * binding is in that set. An optional flag, set before traversal, makes package declarations
 * return false before any matching. The list only grows, so getReferences after the walk yields
 * every match in visit order.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IUseStatement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.ArrayList;
import java.util.List;

public class ImportReferenceFinderVisitor extends AbstractASTVisitor {
	/**
	 * Never cleared, so reusing one visitor for a second tree appends to the first tree's results.
	 */
	private List<CommonNode> references = new ArrayList<CommonNode>();
	/**
	 * Membership is tested with List.contains, so matching relies on Binding.equals.
	 */
	private final List<Binding> masterBindings;
	/**
	 * Defaults to false, so package declarations are handled like any other node unless the setter
	 * is called first.
	 */
	private boolean ignorePackageDeclaration;

	public ImportReferenceFinderVisitor(List<Binding> masterBindings) {
		this.masterBindings = masterBindings;
	}

	@Override
	public boolean visitEnter(INode node) {
		// Checked before dispatch, so with the flag set a package declaration is never matched and
		// visitEnter returns false for it.
		if (ignorePackageDeclaration && node instanceof IPackageDeclaration)
			return false;
		// An else-if chain: a node implementing several of these interfaces is handled only by the
		// first matching branch, e.g. a literal that is also a type reference goes only through
		// enterLiteral.
		if (node instanceof ILiteral)
			enterLiteral((ILiteral) node);
		else if (node instanceof ITypeReference)
			enterTypeReference((ITypeReference) node);
		else if (node instanceof IUseStatement)
			enterUseStatement((IUseStatement) node);
		else if (node instanceof IModifiers)
			enterModifiers((IModifiers) node);
		else if (node instanceof INamespaceQualifier)
			enterNamespaceQualifier((INamespaceQualifier) node);
		return true;
	}

	private void enterNamespaceQualifier(INamespaceQualifier node) {
		if (node.isBoundSuccessful()) {
			Binding binding = node.getDeclarationBinding();
			if (masterBindings.contains(binding)) {
				// The name node is recorded rather than the whole qualifier.
				references.add(node.getNameNode());
			}
		}
	}

	private void enterModifiers(IModifiers node) {
		if (node.isBoundSuccessful()) {
			List<IModifierName> namespaceModifierNames = node.getNamespaceModifierNames();
			// Null or empty lists add nothing; only the first namespace modifier name is
			// considered.
			if (namespaceModifierNames != null && namespaceModifierNames.size() > 0) {
				IModifierName modifierName = namespaceModifierNames.get(0);
				if (modifierName.isBoundSuccessful()) {
					// The modifier name's own binding is tested here, not the binding of the
					// modifiers node.
					if (masterBindings.contains(modifierName.getDeclarationBinding()))
						references.add(modifierName);
				}
			}
		}
	}

	private void enterLiteral(ILiteral node) {
		if (node.isBoundSuccessful()) {
			// The referring type binding is tested first. For function, variable and namespace
			// literals the declaration binding is tested as well, so one literal appears twice
			// when both bindings are master bindings.
			Binding binding = node.getReferingTypeBinding();
			if (binding.canBeResolved()) {
				if (masterBindings.contains(binding))
					references.add(node);
			}
			if (node.getLiteralType() == LiteralType.FUNCTION_NAME || node.getLiteralType() == LiteralType.VARIABLE_NAME
					|| node.getLiteralType() == LiteralType.NAMESPACE) {
				binding = node.getDeclarationBinding();
				if (binding.canBeResolved()) {
					if (masterBindings.contains(binding))
						references.add(node);
				}
			}
		}
	}

	private void enterTypeReference(ITypeReference node) {
		if (node.isBoundSuccessful()) {
			Binding binding = node.getDeclarationBinding();
			if (masterBindings.contains(binding))
				references.add(node);
		}
	}

	private void enterUseStatement(IUseStatement node) {
		if (node.isBoundSuccessful()) {
			Binding binding = node.getDeclarationBinding();
			if (masterBindings.contains(binding))
				references.add(node.getNameNode());
		}
	}

	/**
	 * Returns the field itself, so later visits keep adding to the list the caller holds.
	 */
	public List<CommonNode> getReferences() {
		return references;
	}

	public void setIgnorePackageDeclaration(boolean ignorePackageDeclaration) {
		this.ignorePackageDeclaration = ignorePackageDeclaration;
	}
}
