/*
 * Package declaration node that acts as a writable scope. It finds its name and body by fixed
 * child positions and computes where imports may be inserted.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageBody;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IPackageName;
import com.mitator.fdt.core.parser.IWriteableScope;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public class ASTPackageDeclaration extends AbstractScope implements IPackageDeclaration, IWriteableScope {
	public ASTPackageDeclaration(int id) {
		super(id);
	}

	public ASTPackageDeclaration(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * Expects child 1 to wrap the body node as its own first child.
	 */
	public IPackageBody getBody() {
		return (IPackageBody) getChild(1).getChild(0);
	}

	public String getName() {
		return getNameNode().getName();
	}

	/**
	 * The package name is expected at child 0.
	 */
	public IPackageName getNameNode() {
		return (IPackageName) getChild(0);
	}

	public boolean isStatic() {
		return true;
	}

	public INode getImportTargetNode() {
		return getBody();
	}

	/**
	 * The region starts one character inside the body's parent node and ends one character before
	 * its end. When the body already has children, it instead ends where the first child begins,
	 * counting that child's leading comment. For example, a parent at offset 10 with length 20
	 * gives a region of offset 11 and length 18; if the first child starts at 15, the length
	 * becomes 4.
	 */
	public IRegion getImportTargetRegion() {
		IPackageBody body = getBody();
		INode node = body.getNodeParent();
		int offset = node.getOffset() + 1;
		int length = node.getLength() - 2;
		if (body.getChildCount() > 0) {
			length = body.getChild(0).getOffsetIncludingComment() - offset;
		}
		return new Region(offset, length);
	}

}
