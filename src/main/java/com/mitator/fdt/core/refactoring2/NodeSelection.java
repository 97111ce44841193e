/*
 * Checks whether an offset range selects a well-formed piece of an AST, such as a whole expression
 * or a run of sibling nodes, and if so keeps nodes that describe it. create checks that the range
 * lies inside the given node and runs check, which descends to the deepest node containing the
 * whole range. An exact match is accepted there; otherwise checkLeft and checkRight must each
 * reach, through children that may be split, a node starting at the range start and one ending at
 * the range end. Along the way setHelpNodes records a scope node and a type node, which getType,
 * getScope and getParentTypeModel read.
 */
package com.mitator.fdt.core.refactoring2;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.IAllocationExpression;
import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IBinaryExpression;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.IForLoop;
import com.mitator.fdt.core.dom.IGeneralLiteral;
import com.mitator.fdt.core.dom.IImplementsTypes;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IObjectInitialiser;
import com.mitator.fdt.core.dom.IObjectInitialiserVariable;
import com.mitator.fdt.core.dom.IParameters;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IRelationalExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IReturnStatement;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclarations;
import com.mitator.fdt.core.dom.IVectorAccess;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;

public class NodeSelection {

	private int beginOffset;
	private int endOffset;
	private int length;
	/**
	 * scopeNode is the first node passed to setHelpNodes; typeNode is the first such node that is
	 * resolvable.
	 */
	private IResolvable typeNode;
	private INode scopeNode;
	/**
	 * Set only when an exact match drills down to a general literal.
	 */
	private IGeneralLiteral literal;

	private NodeSelection(final int offset, final int length) {
		this.beginOffset = offset;
		this.length = length;
		this.endOffset = offset + length;
	}

	private boolean check(final INode currentNode) {

		INode beginNode = currentNode;
		INode currentNode2;

		while (true) {

			currentNode2 = beginNode;

			// These kinds are rejected wherever the descent reaches them, whether or not the range
			// matches them exactly.
			if (currentNode2 instanceof IParameters) {
				return false;
			}

			if (currentNode2 instanceof IReturnType) {
				return false;
			}

			if (currentNode2 instanceof IModifiers) {
				return false;
			}

			if (currentNode2 instanceof ITypeReference) {
				return false;
			}

			if (currentNode2 instanceof IImplementsTypes) {
				return false;
			}

			if (currentNode2 instanceof IImportDeclaration) {
				return false;
			}

			if (currentNode2 instanceof IVectorAccess) {
				return false;
			}

			// Names are rejected, except literals, which stay selectable.
			if (currentNode2 instanceof IName && !(currentNode2 instanceof ILiteral)) {
				return false;
			}

			if (exactMatch(currentNode2)) {

				// An exact match on these kinds is refused even though the bounds fit.
				if (currentNode2 instanceof IObjectInitialiserVariable) {
					return false;
				}

				if (currentNode2 instanceof IReturnStatement) {
					return false;
				}

				if (currentNode2 instanceof IArguments) {
					return false;
				}

				if (currentNode2 instanceof IFieldDeclaration) {
					return false;
				}

				// drill down for single childs
				while (currentNode2.getChildCount() == 1) {
					currentNode2 = currentNode2.getChild(0);
				}

				// literal
				if (currentNode2 instanceof IGeneralLiteral) {
					literal = (IGeneralLiteral) currentNode2;
				}

				setHelpNodes(currentNode2);

				return true;
			}

			beginNode = null;
			INode endNode = null;
			int c = currentNode2.getChildCount();
			// Finds the child holding the range start and the child holding the range end; the end
			// test uses offset < endOffset, so a child starting exactly at the end is not taken.
			for (int i = 0; i < c; i++) {
				INode node = currentNode2.getChild(i);
				int offset = node.getOffset();
				int length = node.getLength();
				if (offset <= beginOffset && beginOffset < offset + length) {
					beginNode = node;
				}
				if (offset < endOffset && endOffset <= offset + length) {
					endNode = node;
				}
			}

			// selection lies within a single child: descend into it
			if (beginNode == endNode && beginNode != null) {
				continue;
			}

			// The range starts or ends in different children or between them, so both edges must
			// meet node boundaries reachable through splittable children. checkLeft runs first, so
			// its binary-expression anchor takes the helper fields before checkRight's anchor.
			return checkLeft(currentNode2) && checkRight(currentNode2);

		}
	}

	private void setHelpNodes(final INode node) {

		if (scopeNode == null) {
			scopeNode = node;
		}

		if (typeNode == null) {
			typeNode = (IResolvable) (node instanceof IResolvable ? node : null);
		}

	}

	private boolean exactMatch(final INode node) {
		int offset = node.getOffset();
		int length = node.getLength();

		// A relational expression whose text ends in a semicolon is compared after trimming
		// trailing semicolons and whitespace: text "a < b;" at offset 100 with length 6 matches a
		// selection from 100 to 105. The trimmed length also reaches the plain comparison below.
		if (node instanceof IRelationalExpression) {
			try {
				String content = node.getCompilationUnit().getDocument().get(offset, length);
				if (content.endsWith(";")) {
					length = narrowLength(length, content);
					if (offset == beginOffset && offset + length == endOffset) {
						return true;
					}
				}

			} catch (BadLocationException e) {
				// The failure is only logged, and the untrimmed length is then compared.
				FDTCorePlugin.log(e);
			}
		}

		if (offset == beginOffset && offset + length == endOffset) {
			return true;
		}

		return false;
	}

	private boolean checkLeft(final INode currentNode) {

		INode currentNode2 = currentNode;

		while (true) {

			if (currentNode2 == null) {
				return false;
			}

			// Descends until a node starts exactly at the range start; at each level only the
			// first splittable child containing the start is followed.
			if (currentNode2.getOffset() == beginOffset) {

				// anchor
				if (currentNode2 instanceof IBinaryExpression) {
					setHelpNodes(currentNode2);
				}

				// A primary expression directly under an allocation expression cannot be the left
				// edge.
				if (currentNode2 instanceof IPrimaryExpression && currentNode2.getNodeParent() instanceof IAllocationExpression) {
					return false;
				}

				if (currentNode2 instanceof IObjectInitialiserVariable) {
					return false;
				}

				if (currentNode2 instanceof IReturnStatement) {
					return false;
				}

				return true;
			}

			boolean breakable = false;
			INode breakableChild = null;

			for (INode child : getLeftBreakableChildren(currentNode2)) {
				int offset = child.getOffset();
				int length = child.getLength();
				if (offset <= beginOffset && beginOffset < offset + length) {
					breakableChild = child;
					breakable = true;
					break;
				}
			}

			// No splittable child contains the start, so the range would cut through this node.
			if (!breakable) {
				return false;
			}

			currentNode2 = breakableChild;

		}

	}

	private boolean checkRight(final INode currentNode) {

		INode currentNode2 = currentNode;

		while (true) {

			if (currentNode2 == null) {
				return false;
			}

			int nodeEndOffset = currentNode2.getOffset() + currentNode2.getLength();

			// Mirror of checkLeft for the range end; here every anchor goes to setHelpNodes,
			// though values set earlier take precedence.
			if (nodeEndOffset == endOffset) {

				setHelpNodes(currentNode2);

				if (currentNode2 instanceof IObjectInitialiserVariable) {
					return false;
				}

				return true;
			}

			INode breakableChild = null;

			boolean isBreakable = false;
			for (INode child : getRightBreakableChildren(currentNode2)) {
				int offset = child.getOffset();
				int length = child.getLength();
				if (offset < endOffset && endOffset <= offset + length) {
					isBreakable = true;
					breakableChild = child;
					break;
				}
			}

			if (!isBreakable) {
				return false;
			}

			currentNode2 = breakableChild;

		}

	}

	/**
	 * Lists the children the left edge may descend into. Declarations, loops, object initialisers,
	 * arguments and vector access give none, so a range may only start at their own start. Binary
	 * expressions allow any child, primary and other expressions only their first child, and
	 * non-expressions any child.
	 */
	private List<INode> getLeftBreakableChildren(final INode node) {

		if (node instanceof IForLoop) {
			return Collections.emptyList();
		}

		if (node instanceof IVectorAccess) {
			return Collections.emptyList();
		}

		if (node instanceof IFieldDeclaration) {
			return Collections.emptyList();
		}

		if (node instanceof IVariableDeclaration) {
			return Collections.emptyList();
		}

		if (node instanceof IVariableDeclarations) {
			return Collections.emptyList();
		}

		if (node instanceof IObjectInitialiser) {
			return Collections.emptyList();
		}

		if (node instanceof IObjectInitialiserVariable) {
			return Collections.emptyList();
		}

		if (node instanceof IArgumentList) {
			return Collections.emptyList();
		}

		if (node instanceof IArguments) {
			return Collections.emptyList();
		}

		if (node instanceof IBinaryExpression) {
			return createChildrenList(node);
		}

		if (node instanceof IPrimaryExpression) {
			return Collections.singletonList(node.getChild(0));
		}

		if (node == null || node instanceof IExpression) {

			if (node.getChildCount() == 0) {
				return Collections.emptyList();
			}

			return Collections.singletonList(node.getChild(0));
		}

		return createChildrenList(node);
	}

	/**
	 * Right-edge counterpart: a primary expression under an allocation allows only its last child,
	 * binary and other primary expressions allow any child, other expressions only their last
	 * child, and non-expressions any child.
	 */
	private List<INode> getRightBreakableChildren(final INode node) {

		if (node instanceof IFieldDeclaration) {
			return Collections.emptyList();
		}

		if (node instanceof IVectorAccess) {
			return Collections.emptyList();
		}

		if (node instanceof IVariableDeclaration) {
			return Collections.emptyList();
		}

		if (node instanceof IVariableDeclarations) {
			return Collections.emptyList();
		}

		if (node instanceof IForLoop) {
			return Collections.emptyList();
		}

		if (node instanceof IObjectInitialiser) {
			return Collections.emptyList();
		}

		if (node instanceof IObjectInitialiserVariable) {
			return Collections.emptyList();
		}

		if (node instanceof IArgumentList) {
			return Collections.emptyList();
		}

		if (node instanceof IArguments) {
			return Collections.emptyList();
		}

		if (node instanceof IPrimaryExpression && node.getNodeParent() instanceof IAllocationExpression) {
			return Collections.singletonList(node.getChild(node.getChildCount() - 1));
		}

		if (node instanceof IBinaryExpression) {
			return createChildrenList(node);
		}

		if (node instanceof IPrimaryExpression) {
			return createChildrenList(node);
		}

		if (node == null || node instanceof IExpression) {

			if (node.getChildCount() == 0) {
				return Collections.emptyList();
			}

			return Collections.singletonList(node.getChild(node.getChildCount() - 1));
		}

		return createChildrenList(node);
	}

	private List<INode> createChildrenList(final INode node) {
		int c = node.getChildCount();
		List<INode> res = new ArrayList<INode>();
		for (int i = 0; i < c; i++) {
			res.add(node.getChild(i));
		}
		return res;
	}

	public Type getType() {

		if (typeNode instanceof ILiteral) {
			ILiteral lit = (ILiteral) typeNode;
			// Function-name literals are typed as the top-level Function class from the project
			// model; otherwise the type comes from the recorded resolvable node, or is null if
			// none was recorded.
			if (lit.getLiteralType() == LiteralType.FUNCTION_NAME) {
				Binding func = lit.getRoot().getCompilationUnit().getFlashProject().getProjectModel().getTopLevelClassBinding("Function");
				return Type.createFromBinding(func, lit.getRoot().getBuildContext());
			}
		}

		return typeNode == null ? null : typeNode.getType();
	}

	public IOuterModelElement getParentTypeModel() {
		// Resolves the type binding enclosing the scope node in that node's build context.
		return scopeNode == null ? null : scopeNode.getParentTypeBinding().getTarget(scopeNode.getRoot().getBuildContext());
	}

	public IGeneralLiteral getLiteral() {
		return literal;
	}

	public IScope getScope() {
		return scopeNode == null ? null : scopeNode.getScope();
	}

	public int getBeginOffset() {
		return beginOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public int getLength() {
		return length;
	}

	public INode getScopeNode() {
		return scopeNode;
	}

	/**
	 * Drops trailing whitespace and semicolons: for "x > 1; " length 7 becomes 5, and zero stays
	 * zero.
	 */
	private int narrowLength(int selLength, final String content) {
		if (selLength == 0) {
			return 0;
		}
		while (true) {
			char c = content.charAt(selLength - 1);
			if (!(Character.isWhitespace(c) || c == ';')) {
				break;
			}
			selLength--;
		}
		return selLength;
	}

	public static NodeSelection create(final INode node, final int offset, final int length) {
		int nodeOffset = node.getOffset();
		int nodeLength = node.getLength();
		// A range reaching outside the node, such as offset 5 against a node starting at 10, gives
		// null without any checking.
		if (!(nodeOffset <= offset && offset + length <= nodeOffset + nodeLength)) {
			return null;
		}
		NodeSelection selection = new NodeSelection(offset, length);
		// check fills the helper fields as it goes; when it fails, the instance is discarded and
		// null is returned.
		boolean valid = selection.check(node);
		return valid ? selection : null;
	}

}
