/*
 * Represents a function declaration in the syntax tree, and the node acts as its own declaring
 * node. The function's name is read from its name child, which is the first child or, if that is
 * not a name, the second. The element name pairs that function name with the compilation unit's
 * package only when the function is a master, meaning it sits in a package scope and has a package
 * declaration among its ancestors.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IFunctionDeclaration;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.model.ElementName;
import com.mitator.fdt.core.model.IElementName;

public class ASTFunctionDeclaration extends AbstractBasicFunctionDeclaration
		implements IFunctionDeclaration {

	public ASTFunctionDeclaration(int id) {
		super(id);
	}

	public ASTFunctionDeclaration(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * Returns the first child if it is a name, otherwise casts the second child, so one child may
	 * come before the name.
	 */
	public IName getDeclarationName() {
		if (getChild(0) instanceof IName)
			return (IName) getChild(0);

		return (IName) getChild(1);
	}

	public INode getDeclaratingNode() {
		return this;
	}

	public String getName() {
		return getDeclarationName().getName();
	}

	public String getModificableTypeName() {
		return "function";
	}

	protected boolean isLocal;

	public boolean isLocal() {
		return isLocal;
	}

	/**
	 * Applies only when the scope is a package declaration: walks up the parents and returns true
	 * once one is a package declaration, or false when the chain ends first.
	 */
	public boolean isMaster() {
		INode node = this;
		if (getScope() instanceof IPackageDeclaration) {
			do {
				if (node == null)
					return false;

				node = node.getNodeParent();
			} while (!(node instanceof IPackageDeclaration));
			return true;
		}
		return false;
	}

	@Deprecated
	private IElementName elementName;

	@Deprecated
	public IElementName getElementName() {
		// Built once on first call; a non-master function gets an empty package part.
		if (elementName == null)
			elementName = new ElementName(getName(),
					isMaster() ? getCompilationUnit().getPackageName() : "");

		return elementName;
	}

}
