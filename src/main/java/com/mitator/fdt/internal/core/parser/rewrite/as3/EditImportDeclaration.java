/*
 * Places a new import in an existing document by choosing the node it is inserted into, based on
 * where the scope wants its imports. addTo sets that target, adds a tab prefix when the import
 * lands inside a package body, and then turns on whitespace creation and adds itself before the
 * whitespace.
 */
package com.mitator.fdt.internal.core.parser.rewrite.as3;

import com.mitator.fdt.core.dom.IClassBody;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportDeclarations;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageBody;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.internal.core.parser.rewrite.AbstractEditImportDeclaration;

public class EditImportDeclaration extends AbstractEditImportDeclaration {

	public EditImportDeclaration(IRewriter rewriter) {
		super(rewriter);
	}

	public EditImportDeclaration(IRewriter rewriter, String name) {
		super(rewriter, name);
	}

	public EditImportDeclaration(IRewriter rewriter, IImportDeclaration original) {
		super(rewriter, original.getName());
	}

	public void addTo(IScope targetScope) {
		// If the node is none of the three handled types, the target stays as it was.
		INode targetNode = targetScope.getImportTargetNode();
		if (targetNode instanceof IClassBody) {
			this.targetNode = searchImportDeclarations(targetNode);
		} else if (targetNode instanceof IPackageBody) {
			this.targetNode = targetNode;
			setPrefix("\t");
		} else if (targetNode instanceof IRoot) {
			IRoot root = (IRoot) targetNode;
			if (root.hasPackageDeclaration()) {
				IPackageDeclaration packageDeclaration = root
						.getPackageDeclaration();
				INode body;
				if (isTargetnodeInPackageBody(targetScope)) {
					body = packageDeclaration.getBody();
					setPrefix("\t");
				} else {
					// The scope lies outside the package block, so the root's second child is
					// searched instead of the package body.
					body = root.getChild(1);
				}
				this.targetNode = searchImportDeclarations(body);
			} else {
				this.targetNode = root;
			}
		}
		setCreateWhitespace(true);
		addBeforeWhitespace();
	}

	/**
	 * Returns the first child of startNode that is a statement wrapping an import list, so new
	 * imports join that list; with no such child, startNode itself is the target.
	 */
	private INode searchImportDeclarations(INode startNode) {
		int bodyChildCount = startNode.getChildCount();
		for (int n = 0; n < bodyChildCount; n++) {
			INode node = startNode.getChild(n);
			if (node instanceof IStatement
					&& node.getChild(0) instanceof IImportDeclarations) {
				return node.getChild(0);
			}
		}
		return startNode;
	}

	private boolean isTargetnodeInPackageBody(IScope targetNode) {
		if (targetNode instanceof IPackageDeclaration) {
			return true;
		}

		// Climbs until the parent scope is the root, so the scope directly beneath the root
		// decides whether the target sits in the package.
		IScope searchScope = targetNode.getScope();
		while (!(searchScope.getScope() instanceof IRoot)) {
			searchScope = searchScope.getScope();
		}
		return searchScope instanceof IPackageDeclaration;
	}
}
