/*
 * Collects every node whose binding equals one target binding. Both traversal styles lead to the
 * same matcher: AST visits enter through visitEnter and deep DOM visits through enterNode, and
 * both call visitCommonNode. That method dispatches by node type to a handler that compares the
 * node's binding with the target and adds the node, or its name node, to one shared list. For
 * referencable nodes that failed to bind, an optional reference id gives a second way to match.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeepDOMVisitor;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IReferencableNode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IUseStatement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.ArrayList;
import java.util.List;

public class ReferenceFinderVisitor extends AbstractASTVisitor implements IDeepDOMVisitor {
	private List<CommonNode> references = new ArrayList<CommonNode>();
	private final Binding binding;
	/**
	 * Values above -1 enable the id fallback in enterReferencableNode; -1 disables it.
	 */
	private final int refId;

	public ReferenceFinderVisitor(Binding binding) {
		this.binding = binding;
		this.refId = -1;
	}

	public ReferenceFinderVisitor(Binding binding, int refId) {
		this.binding = binding;
		this.refId = refId;
	}

	@Override
	public boolean visitEnter(INode node) {
		return visitCommonNode(node);
	}

	/**
	 * The order of this else-if chain matters: literals, qualifiers, use statements and type
	 * references are tested before the general IReferencableNode branch, so each node is handled
	 * at most once.
	 */
	private boolean visitCommonNode(CommonNode node) {
		if (node instanceof ILiteral)
			enterLiteral((ILiteral) node);
		else if (node instanceof INamespaceQualifier)
			enterNamespaceQualifier((INamespaceQualifier) node);
		else if (node instanceof IUseStatement)
			enterUseStatement((IUseStatement) node);
		else if (node instanceof ITypeReference)
			enterTypeReference((ITypeReference) node);
		else if (node instanceof IReferencableNode)
			enterReferencableNode((IReferencableNode) node);
		else if (node instanceof IModifiers)
			enterModifiers((IModifiers) node);
		return true;
	}

	private void enterLiteral(ILiteral node) {
		if (node.isBoundSuccessful()) {
			Binding nodeBinding = Binding.ERROR;
			// For constructors the declaration binding wins if it resolves; otherwise the
			// referring type binding is used, so a constructor that cannot be resolved still
			// matches when the target is its referring type.
			if (node.getLiteralType() == LiteralType.CONSTRUCTOR) {
				nodeBinding = node.getDeclarationBinding().canBeResolved() ? node.getDeclarationBinding() : node
						.getReferingTypeBinding();

			} else {
				Binding refTypeBinding = node.getReferingTypeBinding();
				// NO_REF means no referring type, so the declaration binding is used instead;
				// either branch replaces the ERROR default.
				nodeBinding = refTypeBinding == Binding.NO_REF ? node.getDeclarationBinding() : refTypeBinding;
			}
			if (nodeBinding.equals(this.binding)) {
				references.add(node);
			}
		}
	}

	private void enterNamespaceQualifier(INamespaceQualifier node) {
		if (node.isBoundSuccessful()) {
			Binding binding = node.getDeclarationBinding();
			// The name node is recorded, matching what enterUseStatement adds.
			if (binding.equals(this.binding))
				references.add(node.getNameNode());
		}
	}

	private void enterUseStatement(IUseStatement node) {
		if (node.isBoundSuccessful()) {
			Binding binding = node.getDeclarationBinding();
			if (binding.equals(this.binding))
				references.add(node.getNameNode());
		}
	}

	private void enterModifiers(IModifiers node) {
		if (node.isBoundSuccessful()) {
			// The binding of the modifiers node itself is compared; the list is then read without
			// a null check, and only its first entry is recorded.
			Binding binding = node.getDeclarationBinding();
			if (binding.equals(this.binding)) {
				List<IModifierName> namespaceModifierNames = node.getNamespaceModifierNames();
				if (namespaceModifierNames.size() > 0) {
					// only the first is relevant
					references.add(namespaceModifierNames.get(0));
				}
			}
		}
	}

	private void enterTypeReference(ITypeReference node) {
		if (node.isBoundSuccessful()) {
			Binding binding = node.getDeclarationBinding();
			// Excluding NO_REF means a target of NO_REF never matches through type references.
			if (binding != Binding.NO_REF && binding.equals(this.binding))
				references.add(node);
		}
	}

	private void enterReferencableNode(IReferencableNode node) {
		if (node.isBoundSuccessful()) {
			Binding binding = node.getDeclarationBinding();
			if (binding != Binding.NO_REF && binding.equals(this.binding))
				references.add(node);
		} else {
			// Unbound nodes match by id instead, e.g. refId 3 adds every unbound referencable node
			// whose reference id is 3; with the one-argument constructor nothing unbound ever
			// matches.
			if (refId > -1) {
				if (node.getNodeReferenceId() == refId) {
					references.add(node);
				}
			}
		}
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	public List<CommonNode> getReferences() {
		return references;
	}

	public void enterNode(IDOMElement node) {
		// The boolean result is dropped; this path has no return value to stop descent.
		visitCommonNode(node);
	}

	public boolean shouldVisitNodes(IDOMElement node) {
		return true;
	}

	public boolean shouldVisitTokens(IDOMElement node) {
		return true;
	}

	/**
	 * Tokens are requested but ignored, so only nodes are ever matched.
	 */
	public void visitToken(IDOMElement token) {
	}

	public void leaveNode(IDOMElement node) {
	}

}
