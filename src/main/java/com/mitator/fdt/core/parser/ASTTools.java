package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.IUseStatement;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.util.DocumentUtil;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;

/**
 * Helpers for finding things around a node of the AS3 tree.
 */
public class ASTTools {

	private ASTTools() {
	}

	/**
	 * The binding a node stands for: its own declaration binding, the main binding of an import
	 * name, or, for the name of a declaration, namespace qualifier or use statement, the binding
	 * of that. Binding.ERROR when the node stands for nothing.
	 */
	public static Binding getBindingForINode(INode node) {
		if (node == null)
			return Binding.ERROR;
		Binding result = null;
		if (node instanceof IDeclarationBindable) {
			result = ((IDeclarationBindable) node).getDeclarationBinding();
		} else if (node instanceof IImportName) {
			result = ((IImportName) node).getMainImportBinding();
		} else {
			INode parent = node.getNodeParent();
			if (parent instanceof IDeclarationBindable) {
				if ((parent instanceof IDeclaration && ((IDeclaration) parent).getDeclarationName() == node)
						|| (parent instanceof ITypeDeclaration && ((ITypeDeclaration) parent).getTypeName() == node)
						|| (parent instanceof INamespaceQualifier && ((INamespaceQualifier) parent).getNameNode() == node)
						|| (parent instanceof IUseStatement && ((IUseStatement) parent).getNameNode() == node)) {
					result = ((IDeclarationBindable) parent).getDeclarationBinding();
				}
			}
		}
		return result == null ? Binding.ERROR : result;
	}

	/**
	 * The variable declaration the node is part of (as in the initialiser of a field), or null
	 * when a function, class or other scope comes first on the way up.
	 */
	public static IVariableDeclaration getEnclosingVariableDeclaration(INode node) {
		for (INode n = node; n != null; n = n.getNodeParent()) {
			if (n instanceof IVariableDeclaration)
				return (IVariableDeclaration) n;
			if (n != node && n instanceof IScope)
				return null;
		}
		return null;
	}

	/**
	 * The body of the type the node is in; the node itself when it is a body. Null outside any
	 * type.
	 */
	public static ITypeBody getBodyOfSurroundingType(INode node) {
		for (INode n = node; n != null; n = n.getNodeParent()) {
			if (n instanceof ITypeBody)
				return (ITypeBody) n;
			if (n instanceof ITypeDeclaration) {
				for (int i = 0; i < n.getChildCount(); i++) {
					if (n.getChild(i) instanceof ITypeBody)
						return (ITypeBody) n.getChild(i);
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * The region members of the body may stand in: between the braces of its block, or the whole
	 * body when it has none.
	 */
	public static Region getMemberRegionOfSurroundingType(ITypeBody body) {
		IDocument document = body.getCompilationUnit() == null ? null : body.getCompilationUnit().getDocument();
		INode braces = body.getNodeParent() instanceof IBlock ? body.getNodeParent() : body;
		IToken first = braces.getFirst();
		IToken last = braces.getLast();
		int offset = body.getOffset();
		int end = offset + body.getLength();
		if (document != null && first != null && "{".equals(first.getImage())) { //$NON-NLS-1$
			offset = DocumentUtil.calculateOffset(first, document) + 1;
		}
		if (document != null && last != null && "}".equals(last.getImage())) { //$NON-NLS-1$
			end = DocumentUtil.calculateOffset(last, document);
		}
		if (end < offset)
			end = offset;
		return new Region(offset, end - offset);
	}

	/**
	 * The member region of the type that surrounds the node; null outside a type.
	 */
	public static Region getMemberRegionOfSurroundingType(CommonNode node) {
		for (CommonNode n = node; n != null; n = n.getNodeParent()) {
			if (n instanceof ITypeDeclaration) {
				ITypeBody body = ((ITypeDeclaration) n).getBody();
				return body == null ? null : getMemberRegionOfSurroundingType(body);
			}
		}
		return null;
	}

}
