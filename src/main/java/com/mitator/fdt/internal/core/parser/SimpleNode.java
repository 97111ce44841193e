package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IASTVisitor;
import com.mitator.fdt.core.dom.IAnonymousFunction;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IPrimaryExpressionPrefix;
import com.mitator.fdt.core.dom.IPrimarySuffixMemberExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.IXMLAccessor;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.RegionType;
import com.mitator.fdt.core.util.DocumentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Base Node implementation for all nodes.</p>
 *
 */

public abstract class SimpleNode implements Node {

	/** The parent of this Node in the Tree. */
	protected Node   parent;

	/** The children of this Node in the Tree. */
	protected Node[] children;

	/** The first token within the token region of this Node. */
	public Token     first;

	/** The last token within the token region of this Node. */
	public Token     last;

	/**
	 * Create a Node for a given Parser and the Node id.
	 *
	 * @param parser - The Parser.
	 * @param id     - The Node id.
	 */

	public SimpleNode(AbstractParser parser, int id) {
		// The parser argument is not kept.
		this(id);
	}

	/**
	 * Create a Node for the Node id.
	 *
	 * @param id - The Node id.
	 */

	public SimpleNode(int id) {
	}

	/**
	 * Create and open this Node in the Tree.
	 */

	public void jjtOpen() {
	}

	/**
	 * Close this Node in the Tree.
	 */

	public void jjtClose() {
	}

	/**
	 * Append a given Node as the parent of this one in the Tree.
	 *
	 * @param jjtn - The parent node to attach to the Tree.
	 */

	public void jjtSetParent(Node jjtn) {
		this.parent = jjtn;
	}

	/**
	 * Get the parent Node for this one in the Tree.
	 *
	 * @return the parent Node of this one in the Tree.
	 */

	public Node jjtGetParent() {
		return this.parent;
	}

	/**
	 * Add a given Node as a child of this one in the Tree.
	 *
	 * @param n - The Node to add as a child of this one in the Tree.
	 * @param i - The position.
	 */

	public void jjtAddChild(Node n, int i) {
		// The array grows to exactly i + 1 and keeps its old entries, so adding index 3 to a
		// two-slot array gives four slots with slot 2 still null. Slots skipped by out-of-order
		// adds stay null and still count in jjtGetNumChildren.
		if (this.children == null) {
			this.children = new Node[i + 1];
		} else if (i >= this.children.length) {
			Node c[] = new Node[i + 1];
			System.arraycopy(this.children, 0, c, 0, this.children.length);
			this.children = c;
		}

		this.children[i] = n;
	}

	/**
	 * Get a child of this Node from the Tree.
	 *
	 * @param i - The position of the child in the Tree.
	 *
	 * @return the child of this Node at position i in the Tree.
	 */

	public Node jjtGetChild(int i) {
		return this.children[i];
	}

	/**
	 * Get the number of children of this Node in the Tree.
	 * 
	 * @return the number of children of this Node in the Tree.
	 */

	public int jjtGetNumChildren() {
		return (this.children == null) ? 0 : this.children.length;
	}

	/**
	 * <p>Convenience method for accept() for the {@link IASTVisitor}.</p>
	 * 
	 * @param visitor an {@link IASTVisitor}
	 */
	
	public boolean accept(IASTVisitor visitor) {
		// visitLeave runs even when visitEnter refuses the children. Only its result is returned;
		// child results are dropped.
		if (visitor.visitEnter(this))
			childrenAccept(visitor);
		return visitor.visitLeave(this);
	}
	
	private void childrenAccept(IASTVisitor visitor) {
		if (this.children != null)
			for (int i = 0; i < this.children.length; i++) {
				this.children[i].accept(visitor);
			}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}

	public String toString(String prefix) {
		return prefix + toString();
	}

	public void dump(String prefix) {
		System.out.println(toString(prefix));

		if (this.children != null)
			for (int i = 0; i < this.children.length; ++i) {
				// Children must be SimpleNodes here; null slots are skipped.
				SimpleNode n = (SimpleNode) this.children[i];

				if (n != null)
					n.dump(prefix + " ");
			}
	}

	public String getContent() {
		// An empty region is marked by last.next pointing back at first. Otherwise the images of
		// first through last are joined in order; both must be non-null.
		if (this.last.next == this.first)
			return "";

		StringBuffer sb = new StringBuffer(this.first.image);

		for (Token t = this.first.next; t != this.last.next; t = t.next)
			sb.append(t.image);

		return sb.toString();
	}

	/**
	 * <p>Get the compilation unit which contains this {@link SimpleNode} in the AST.</p>
	 *
	 * @return the {@link ICompilationUnit} which contains this {@link SimpleNode} in the AST.
	 */
	public ICompilationUnit getCompilationUnit() {
		// Each node asks its parent, so some ancestor must override this or the walk fails at the
		// root. Every parent must be a SimpleNode.
		return ((SimpleNode) getNodeParent()).getCompilationUnit();
	}

	public Language getLanguage() {
		return getCompilationUnit().getFlashProject().getLanguage();
	}

	/**
	 * <p>Get the binding for the top-level (builtin) type.</p>
	 * 
	 * @param qualifiedName - The name of the top-level type.
	 * 
	 * @return the {@link Binding} for the top-level (builtin) type.
	 */

	public Binding getTopLevelClassBinding(String qualifiedName) {
		return getCompilationUnit().getFlashProject().getProjectModel().getTopLevelClassBinding(qualifiedName);
	}

	public CommonRoot getRoot() {
		return this.getNodeParent().getRoot();
	}

	/**
	 * <p>Get the {@link IScope} containing this {@link SimpleNode} in the AST.</p>
	 * 
	 * @return the {@link IScope} containing this {@link SimpleNode} in the AST.
	 */

	public IScope getScope() {
		INode p = getNodeParent();
		if (p instanceof IScope)
			return (IScope) p;
		// Only ancestors are tested; a node that is itself a scope is not returned.
		return ((SimpleNode) getNodeParent()).getScope();
	}

	/**
	 * <p>Get the (document) offset of the first Token of this Node.</p>
	 * 
	 * @return the (document) offset of the first Token of this Node.
	 */
	public int getOffset() {
		return DocumentUtil.calculateOffset(getBeginLine(), getBeginColumn(), getCompilationUnit().getDocument());
	}

	/**
	 * <p>Get the (document) length from the first to the last Token of this Node.</p>
	 * 
	 * @return the (document) length from the first to the last Token of this Node.
	 */
	public int getLength() {
		return DocumentUtil.calculateLength(getBeginLine(), getBeginColumn(), getEndLine(), getEndColumn(), getCompilationUnit().getDocument());
	}

	/**
	 * <p>Get the (document) offset of a javadoc comment for this Node.</p>
	 * 
	 * @return the (document) offset of a javadoc comment for this Node.
	 */
	public int getCommentOffset() {
		int commentOffset = 0;
		Token tok = getJavaDocToken();
		while (tok != null) {
			// The walk goes through the whole specialToken chain and keeps the last match, so this
			// is the start of the earliest matching comment. Returns 0 when there is none, so
			// check hasComment first.
			if (tok.getKind() == AS3ParserConstants.FORMAL_COMMENT || tok.getKind() == AS3ParserConstants.MULTI_LINE_COMMENT || tok.getKind() == AS3ParserConstants.SINGLE_LINE_COMMENT)
				commentOffset = DocumentUtil.calculateOffset(tok, getCompilationUnit().getDocument());
			tok = tok.specialToken;
		}
		return (commentOffset);
	}

	/**
	 * <p>Get the (document) length of a javadoc comment for this Node.</p>
	 * 
	 * @return the (document) length of a javadoc comment for this Node.
	 */
	public int getCommentLength() {
		int commentLength = 0;
		Token tok = getJavaDocToken();
		while (tok != null) {
			if (tok.getKind() == AS3ParserConstants.FORMAL_COMMENT || tok.getKind() == AS3ParserConstants.MULTI_LINE_COMMENT || tok.getKind() == AS3ParserConstants.SINGLE_LINE_COMMENT) {
				int tokenOffset = DocumentUtil.calculateOffset(tok, getCompilationUnit().getDocument());
				// The length runs from the earliest comment to the end of the nearest one, so it
				// covers every comment in between. For example, comments at offset 10 (5 chars)
				// and 20 (8 chars) give 8 + 20 - 10 = 18.
				commentLength = tok.getImage().length() + tokenOffset - getCommentOffset();
				break;
			}
			tok = tok.specialToken;
		}
		return (commentLength);
	}

	/**
	 * <p>Get the (document) line of a javadoc comment for this Node.</p>
	 * 
	 * @return the (document) line of a javadoc comment for this Node.
	 */

	private int getCommentBeginLine() {
		int begin = 0;
		Token tok = getJavaDocToken();
		while (tok != null) {
			// Like getCommentOffset, the last match wins, which gives the line of the same comment
			// that the offset uses.
			if (tok.getKind() == AS3ParserConstants.FORMAL_COMMENT || tok.getKind() == AS3ParserConstants.MULTI_LINE_COMMENT || tok.getKind() == AS3ParserConstants.SINGLE_LINE_COMMENT)
				begin = tok.beginLine;
			tok = tok.specialToken;
		}
		return begin;
	}

	/**
	 * <p>Get the (document) offset of the AST, including a javadoc comment.</p>
	 * 
	 * @return the (document) offset of the AST, including a javadoc comment.
	 */
	public int getOffsetIncludingComment() {
		int offset = getOffset();
		if (hasComment())
			offset = getCommentOffset();
		return offset;
	}

	/**
	 * <p>Get the (document) length of the AST, including a javadoc comment.</p>
	 * 
	 * @return the (document) length of the AST, including a javadoc comment.
	 */
	public int getLengthIncludingComment() {
		int length = getLength();
		if (hasComment())
			length += getOffset() - getOffsetIncludingComment();
		return length;
	}

	/**
	 * <p>Get the (document) line of the first Token of this Node.</p>
	 * 
	 * @return the (document) line of the first Token of this Node.
	 */
	public int getBeginLine() {
		return this.first.beginLine;
	}

	/**
	 * <p>Get the (document) line of the AST, including a javadoc comment.</p>
	 * 
	 * @return the (document) line of the AST, including a javadoc comment.
	 */
	public int getBeginLineIncludingComment() {
		int begin = getBeginLine();
		if (hasComment())
			begin = getCommentBeginLine();
		return begin;
	}

	/**
	 * <p>Get the (document) column of the first Token of this Node.</p>
	 * 
	 * @return the (document) column of the first Token of this Node.
	 */
	public int getBeginColumn() {
		return this.first.beginColumn;
	}

	/**
	 * <p>Get the (document) end line of the last Token of this Node.</p>
	 * 
	 * @return the (document) end line of the last Token of this Node.
	 */

	public int getEndLine() {
		return this.last.endLine;
	}

	/**
	 * <p>Get the (document) end column of the last Token of this Node.</p>
	 * 
	 * @return the (document) end column of the last Token of this Node.
	 */

	public int getEndColumn() {
		return this.last.endColumn;
	}

	/**
	 * <p>Get the parent {@link IScope} that is an {@link IClassDeclaration}.</p>
	 * 
	 * @return - the parent {@link ITypeDeclaration} (or <code>null</code> if there is none).
	 */

	protected ITypeDeclaration getParentTypeDeclaration() {
		IScope scope = getScope();
		if (scope == null)
			return null;
		// Unlike getParentType, this stops only at a class declaration. The nearest scope is
		// tested too.
		for (;;) {
			if (scope instanceof IClassDeclaration)
				return (ITypeDeclaration) scope;
			scope = scope.getParentScope();
			if (scope == null)
				break;
		}
		return null;
	}

	public int getChildCount() {
		return jjtGetNumChildren();
	}

	public INode getNodeParent() {
		return jjtGetParent();
	}

	public INode getChild(int number) {
		return jjtGetChild(number);
	}

	public int getChildNumber(INode node) {
		int ret = -1;
		// Matches by identity. Returns -1 when the node is not a child, and children must be
		// non-null.
		OUTER: for (int i = 0; i < this.children.length; i++) {
			if (this.children[i] == node) {
				ret = i;
				break OUTER;
			}
		}
		return ret;
	}

	/**
	 * <p>Get the {@link ITypeDeclaration} which is the parent of this {@link SimpleNode} in the AST.</p>
	 * 
	 * @return the {@link ITypeDeclaration} which is the parent of this {@link SimpleNode} in the AST.
	 */

	public ITypeDeclaration getParentType() {
		IScope scope = getScope();
		while (scope != null && !(scope instanceof ITypeDeclaration))
			scope = scope.getParentScope();
		return ((ITypeDeclaration) scope);
	}

	/**
	 * <p>Returns {@code true} if this Node has a javadoc comment.</p>
	 * 
	 * @return {@code true} if this Node has a javadoc comment.
	 */
	public boolean hasComment() {
		if (getJavaDocToken() != null)
			return true;
		return false;
	}

	public Token getJavaDocToken() {
		if (this.first == null) {
			return null;
		}
		Token token = this.first.specialToken;

		// token kinds 14, 15 and 16 are comment tokens
		while (token != null) {
			if (token.getKind() == AS3ParserConstants.FORMAL_COMMENT || token.getKind() == AS3ParserConstants.MULTI_LINE_COMMENT || token.getKind() == AS3ParserConstants.SINGLE_LINE_COMMENT)
				return token;
			token = token.specialToken;
		}
		return null;
	}

	public String getComment() {
		Token tok = getJavaDocToken();
		if (tok != null)
			return tok.image;
		return null;
	}

	/**
	 * <p>Unbind this Node.</p>
	 */
	public void unbind() {
	}

	/**
	 * <p>Get the outer {@link Node} of the variable declaration or function declaration, and if possible the outer {@link ITypeDeclaration} if it contains an {@link ICallable}.
	 * 
	 * @return the outer {@link Node} of the variable declaration or function declaration (and if possible the outer {@link ITypeDeclaration} if it contains an {@link ICallable}).
	 */

	public INode getOuterDeclarationNode() {
		INode node = this;
		for (;;) {
			if (node instanceof IBasicVariableDeclaration || node instanceof IMemberFunctionDeclaration || node instanceof ITypeDeclaration)
				break;
			node = node.getNodeParent();
			// A local variable declaration met on the way up is stepped over, so it never counts
			// as the outer declaration unless its own parent is also one. Returns null if no match
			// is found before the root.
			if (node instanceof IBasicVariableDeclaration && ((IBasicVariableDeclaration) node).isLocal())
				node = node.getNodeParent();
			if (node == null) {
				node = null;
				break;
			}
		}
		return node;
	}

	public boolean canContainStatements() {
		return getNodeParent().canContainStatements();
	}

	public IToken getFirst() {
		return first;
	}

	public IToken getLast() {
		return last;
	}

	public boolean isInE4X() {
		INode p = getNodeParent();
		if (p instanceof IPrimaryExpression) {
			IPrimaryExpression primExpr = (IPrimaryExpression) p;
			// The node is first checked against what stands to its left in the same primary
			// expression: an XML accessor, or a resolvable whose type is named XML or XMLList.
			// After that every ancestor is checked for an E4X prefix or suffix.
			if (primExpr.leftSearchNode(this, IXMLAccessor.class) != null) {
				return true;
			} else {
				IResolvable resolvable = primExpr.leftSearchNode(this, IResolvable.class);
				if (resolvable != null) {
					ITypeModel typeModel = (ITypeModel) resolvable.getTypeBinding().getTarget(getRoot().getBuildContext());
					if (typeModel instanceof IMasterModel) {
						IMasterModel masterModel = (IMasterModel) typeModel;
						String name = masterModel.getQualifiedName();
						if (name.equals("XML") || name.equals("XMLList"))
							return true;
					}
				}
			}
		}
		while (p != null) {
			if (p instanceof IPrimaryExpressionPrefix) {
				IPrimaryExpressionPrefix prefix = (IPrimaryExpressionPrefix) p;
				if (prefix.isE4X()) {
					return true;
				}
			}
			if (p instanceof IPrimarySuffixMemberExpression) {
				IPrimarySuffixMemberExpression suffix = (IPrimarySuffixMemberExpression) p;
				if (suffix.isE4X()) {
					return true;
				}
			}
			p = p.getNodeParent();
		}
		return false;
	}

	public IDeclaration getDeclaration() {
		return null;
	}

	public boolean isBindable() {
		return false;
	}

	public boolean isBoundSuccessful() {
		return true;
	}

	public boolean hasTokens() {
		return getLast() != null && getLast().getImage() != null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equality use only the class, the token span and the master model, never the
		// children. Both need first and last set, and a parent chain that can answer
		// getMasterModel.
		result = prime * result + getMasterModelHashCode();
		result = prime * result + getBeginColumn();
		result = prime * result + getBeginLine();
		result = prime * result + getEndColumn();
		result = prime * result + getEndLine();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SimpleNode other = (SimpleNode) obj;
		if (getBeginColumn() != other.getBeginColumn())
			return false;
		if (getBeginLine() != other.getBeginLine())
			return false;
		if (getEndColumn() != other.getEndColumn())
			return false;
		if (getEndLine() != other.getEndLine())
			return false;
		IMasterModel masterModel = getMasterModel();
		IMasterModel otherMasterModel = other.getMasterModel();
		if (masterModel == null) {
			if (otherMasterModel != null)
				return false;
		} else if (!masterModel.equals(otherMasterModel))
			return false;
		return true;
	}

	public IMasterModel getMasterModel() {
		return getNodeParent().getMasterModel();
	}

	public int getMasterModelHashCode() {
		return getNodeParent().getMasterModelHashCode();
	}

	public IStatement getEnclosingStatement() {
		INode p = this;
		// A node counts only if it is a statement whose parent is a statement list, so nested
		// sub-statements are passed over. The node itself can be the result.
		while (!(p instanceof IStatement) || (!(p.getNodeParent() instanceof IStatementList))) {
			p = p.getNodeParent();
			if (p == null)
				return null;
		}
		return (IStatement) p;
	}

	public RegionType getRegionType() {
		return getNodeParent().getRegionType();
	}

	/**
	 * 
	 * @return <code>true</code> if this Node is in an {@link IAnonymousFunction}, it returns <code>false</code> otherwise.
	 */
	public boolean isInAnonymousFunction() {
		IScope scope = this.getScope();
		while (scope != null) {
			if (scope instanceof IAnonymousFunction) {
				return true;
			}
			scope = scope.getParentScope();
		}
		return false;
	}

	public Binding getParentTypeBinding() {
		// A node without a parent yields the error binding instead of failing.
		if (this.getNodeParent() == null){
			return Binding.ERROR;
		} 		
		return this.getNodeParent().getParentTypeBinding();
	}

	/**
	 * <p>Get the metadata tags associated with this {@link INode} in the AST.</p>
	 * 
	 * @return the metadata tags associated with this {@link INode} in the AST - in source order.
	 */
	
	public List<IComponentSetup> getMetadataTags() {
		List<IComponentSetup> result = new ArrayList<IComponentSetup>();
		INode parentNode = this.getNodeParent();
		// Only the left siblings under the same parent are scanned. Component setups are
		// collected, include statements are skipped, and anything else stops the scan. A parent is
		// required.
		int declChildNumber = parentNode.getChildNumber(this);
		if (declChildNumber == 0){
			return Collections.emptyList();
		}
		while (declChildNumber != 0) {
			declChildNumber--;
			INode leftBrother = parentNode.getChild(declChildNumber);
			if (leftBrother instanceof IComponentSetup) {
				result.add((IComponentSetup) leftBrother);
			} else if (leftBrother instanceof ASTStatement && leftBrother.getChildCount() > 0 && leftBrother.getChild(0) instanceof ASTIncludeStatement) {
				// Allow metadata to be separated by include statements
			} else {
				break;
			}
		}
		// Tags are collected right to left, so they are reversed into source order. For example,
		// children [A, include, B, this] give [A, B].
		Collections.reverse(result);
		return result;
	}
	@Override
	public int getLine() {
		return getBeginLine();
	}
	@Override
	public int getColumn() {
		return getBeginColumn();
	}
}
