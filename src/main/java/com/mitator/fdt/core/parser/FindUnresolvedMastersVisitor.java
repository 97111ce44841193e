/*
 * Walks the AST of one root and collects the names of type-like references whose binding failed,
 * for use by validation. visitEnter returns false for nodes under another root and for the scope
 * set through setExcludingScope. Every other non-scope node is dispatched on each node kind it
 * matches. Plain names go to unresolvedTypeNames, while error literals with a non-empty package
 * prefix go as dotted names to unresolvedQualifiedTypeNames. Both lists are returned live and keep
 * duplicates, so read them once the traversal is done.
 */
package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IUseStatement;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * used to find unbound nodes for the validator.
 */
public class FindUnresolvedMastersVisitor extends AbstractASTVisitor {

	private List<String> unresolvedTypeNames = new ArrayList<String>();
	private IImportHandler excludingScope;

	private List<String> unresolvedQualifiedTypeNames = new ArrayList<String>();

	@Override
	public boolean visitEnter(INode node) {
		// Identity comparison with the root given to the constructor.
		if (node.getRoot() != root) {
			// Do not visit nodes from other resources
			return false;
		}
		// Scopes are never inspected for names; only the one excluded scope is refused, and other
		// scopes return true.
		if (node instanceof IScope) {
			if (excludingScope != null && node == excludingScope)
				return false;
		} else {
			// These are independent checks, not else-ifs, so a node matching several kinds is
			// recorded once per matching kind.
			if (node instanceof ITypeReference)
				enterTypeReference((ITypeReference) node);
			if (node instanceof ILiteral)
				enterLiteral((ILiteral) node);
			if (node instanceof INamespaceQualifier)
				enterNamespaceQualifier((INamespaceQualifier) node);
			if (node instanceof IModifiers)
				enterModifiers((IModifiers) node);
			if (node instanceof IUseStatement)
				enterUseStatement((IUseStatement) node);
		}

		return true;
	}

	private void enterUseStatement(IUseStatement node) {
		if (! node.isBoundSuccessful()) {
			IName nameNode = node.getNameNode();
			unresolvedTypeNames.add(nameNode.getName());
		}
	}

	private void enterModifiers(IModifiers node) {
		if (! node.isBoundSuccessful()) {
			@SuppressWarnings("unchecked")
			List<IModifierName> namespaceModifierNames = node.getNamespaceModifierNames();
			// Only the first namespace modifier name is reported, even when the node holds more.
			IModifierName name = namespaceModifierNames.get(0);
			unresolvedTypeNames.add(name.getName());
		}
	}

	private void enterTypeReference(ITypeReference node) {
		if (! node.isBoundSuccessful()) {
			// A fully qualified reference whose scope imports that package and short name is not
			// reported; any unqualified failed reference is.
			if (node.isFullyQualified()) {
				if (! node.getScope().isImporting(node.getPackageName(), node.getShortName())) {
					// Consider the implicit imports of the same package
					unresolvedTypeNames.add(node.getName());
				}
			} else {
				unresolvedTypeNames.add(node.getName());
			}
		}
	}

	private void enterLiteral(ILiteral node) {
		// Example: an ERROR literal with prefix "flash.display" and name "Sprite" adds
		// "flash.display.Sprite" to the qualified list and stops, while an empty or missing prefix
		// adds just "Sprite" to the plain list.
		if (! node.isBoundSuccessful() && couldBeMaster(node)) {
			if (node.hasPackagePrefix()) {
				String packageName = node.getPackagePrefix();
				if (!packageName.equals("") && node.getLiteralType() == LiteralType.ERROR) {
					unresolvedQualifiedTypeNames.add(packageName + "." + node.getName());
					return;
				}
			}

			if (node.getLiteralType() == LiteralType.ERROR) {
				unresolvedTypeNames.add(node.getName());
			}
		}
	}

	/**
	 * Literals inside E4X are excluded. A literal right after a package-part literal counts, one
	 * after any other literal does not, and one with no literal to its left counts.
	 */
	private boolean couldBeMaster(ILiteral node) {
		if (node.isInE4X()) 
			return false;
		INode leftSibling = node.getLeftExpressionSibling();
		if (leftSibling instanceof ILiteral) {
			if (((ILiteral) leftSibling).getLiteralType() == LiteralType.PACKAGE_PART)
				return true; // Its not a local variable access.
			else {
				return false;
			}
		}
		return true;
	}

	private void enterNamespaceQualifier(INamespaceQualifier node) {
		if (! node.isBoundSuccessful()) {
			unresolvedTypeNames.add(node.getNameNode().getName());
		}
	}

	public List<String> getUnresolvedTypeNames() {
		return unresolvedTypeNames;
	}

	/**
	 * Set before traversal; null turns the exclusion off.
	 */
	public void setExcludingScope(IImportHandler excludingScope) {
		this.excludingScope = excludingScope;
	}


	/**
	 * Root that every visited node must belong to; fixed at construction.
	 */
	private final CommonRoot root;

	public FindUnresolvedMastersVisitor(CommonRoot root) {
		this.root = root;
	}

	public List<String> getUnresolvedQualifiedTypeNames() {
		return unresolvedQualifiedTypeNames;
	}
}
