/*
 * Wraps another INode and forwards each INode method to it, so the wrapper reports that node's
 * positions, tokens, children, comment, bindings and model as its own. The wrapped node is fixed
 * by the constructor and kept in a protected field that subclasses can read. getComment is the
 * only method that checks for a null wrapped node; every other method dereferences it directly.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.RegionType;

/**
 * Node that delegates all calls to a wrapped node.
 */
public class VirtualNode implements INode {

	/**
	 * Target of every forwarded call; assigned once, by the constructor.
	 */
	protected INode node;

	/**
	 * Wraps the given node.
	 *
	 * @param node the node to wrap
	 */
	public VirtualNode(INode node) {
		// Stored without a null check, so callers must pass a non-null node unless getComment is
		// the only method that will be used.
		this.node = node;
	}

	public boolean accept(IASTVisitor visitor) {
		// The wrapped node drives the whole traversal; the wrapper makes no visitor call of its
		// own.
		return node.accept(visitor);
	}

	public boolean canContainStatements() {
		return node.canContainStatements();
	}

	public int getBeginColumn() {
		return node.getBeginColumn();
	}

	public int getBeginLine() {
		return node.getBeginLine();
	}

	public int getBeginLineIncludingComment() {
		return node.getBeginLineIncludingComment();
	}

	public INode getChild(int number) {
		return node.getChild(number);
	}

	public int getChildCount() {
		return node.getChildCount();
	}

	public int getChildNumber(INode node) {
		// The parameter shadows the field, so this.node is needed to reach the wrapped node; the
		// argument is passed through unchanged.
		return this.node.getChildNumber(node);
	}

	public int getColumn() {
		return node.getColumn();
	}

	public String getComment() {
		// A null wrapped node is answered with an empty string instead of a NullPointerException.
		if (node == null) {
			return "";
		}
		return node.getComment();
	}

	public int getCommentLength() {
		return node.getCommentLength();
	}

	public int getCommentOffset() {
		return node.getCommentOffset();
	}

	public ICompilationUnit getCompilationUnit() {
		return node.getCompilationUnit();
	}

	public String getContent() {
		return node.getContent();
	}

	public IDeclaration getDeclaration() {
		return node.getDeclaration();
	}

	public IStatement getEnclosingStatement() {
		return node.getEnclosingStatement();
	}

	public int getEndColumn() {
		return node.getEndColumn();
	}

	public int getEndLine() {
		return node.getEndLine();
	}

	public IToken getFirst() {
		return node.getFirst();
	}

	public IToken getLast() {
		return node.getLast();
	}

	public int getLength() {
		return node.getLength();
	}

	public int getLengthIncludingComment() {
		return node.getLengthIncludingComment();
	}

	public int getLine() {
		return node.getLine();
	}

	public IMasterModel getMasterModel() {
		return node.getMasterModel();
	}

	public int getMasterModelHashCode() {
		return node.getMasterModelHashCode();

	}

	public INode getNodeParent() {
		// Reports the wrapped node's parent, not whatever object holds this wrapper.
		return node.getNodeParent();
	}

	public int getOffset() {
		return node.getOffset();
	}

	public int getOffsetIncludingComment() {
		return node.getOffsetIncludingComment();
	}

	public INode getOuterDeclarationNode() {
		return node.getOuterDeclarationNode();
	}

	public ITypeDeclaration getParentType() {
		return node.getParentType();
	}

	public Binding getParentTypeBinding() {
		return node.getParentTypeBinding();
	}

	public RegionType getRegionType() {
		return node.getRegionType();
	}

	public CommonRoot getRoot() {
		return node.getRoot();
	}

	public IScope getScope() {
		return node.getScope();
	}

	public boolean hasComment() {
		return node.hasComment();
	}

	public boolean hasTokens() {
		return node.hasTokens();
	}

	public boolean isBindable() {
		return node.isBindable();
	}

	public boolean isBoundSuccessful() {
		return node.isBoundSuccessful();
	}

	public boolean isInE4X() {
		return node.isInE4X();

	}

	public void unbind() {
		// Unbinding is forwarded, so it acts on the wrapped node itself; the wrapper keeps no
		// binding state of its own.
		node.unbind();

	}

}
