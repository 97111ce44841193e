/*
 * A parse-tree node for the dotted suffix after an attribute name, carrying its own declaration
 * binding for reference lookups. Its name is the text of its default-channel tokens, or its own
 * token text when it has no children, with the first character dropped. The name is cached after
 * the first call. The binding starts as Binding.ERROR, is replaced by setDeclarationBinding and is
 * restored by unbind. getRegion skips the same first character as the name.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IOccurenceRegion;
import com.mitator.fdt.core.dom.IReferencableNode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.internal.core.parser.ReferenceFinderVisitor;

import java.util.Collections;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public class DOMXMLPostfix extends DOMNode implements IDeclarationBindable, IReferencableNode, IOccurenceRegion {
	private String name;
	/**
	 * Starting value for every new postfix; unbind resets the binding to this same value.
	 */
	private Binding binding = Binding.ERROR;
	private int refId;

	public DOMXMLPostfix(TokenStream tokenStream) {
		super(tokenStream);
	}

	public DOMXMLPostfix(CommonTree node, TokenStream tokenStream) {
		super(node, tokenStream);
	}

	public DOMXMLPostfix(Token t, TokenStream tokenStream) {
		super(t, tokenStream);
	}

	public DOMNode getInitialisierNode() {
		return (DOMNode) getChild(getChildCount() - 1);
	}

	public String getName() {
		if (name == null) {
			name = createNameFromDOM();
			// Drops the leading character, so joined text .x gives x. The joined text must
			// therefore hold at least one character.
			name = name.substring(1);
		}
		return name;
	}

	private String createNameFromDOM() {
		String name = "";
		// A node without children takes its own token text instead of iterating over elements.
		if (getDOMChildCount() == 0) {
			name = getToken().getText();
			return name;
		}
		for (IDOMElement e : this) {
			if (e.isToken()) {
				// Tokens on any channel other than the default one are left out of the name.
				if (((DOMToken) e).getChannel() == Token.DEFAULT_CHANNEL) {
					name += ((DOMToken) e).getText();
				}
			}
		}
		return name;
	}

	public DOMNameNode getNameNode() {
		return (DOMNameNode) getChild(0);
	}

	public Binding getDeclarationBinding() {
		return binding;
	}

	public IOuterModelElement getDeclarationTarget(IBuildContext buildContext) {
		return this.binding.getTarget(buildContext);
	}

	public void setDeclarationBinding(Binding binding) {
		this.binding = binding;

	}

	public void unbind() {
		binding = Binding.ERROR;

	}

	@Override
	public String toString() {
		return super.toString() + " : " + getDeclarationBinding();
	}

	public boolean isBoundSuccessful() {
		return binding.canBeResolved();
	}

	@Override
	public boolean isDeclaration() {
		return false;
	}

	/**
	 * Lookup from a single node always yields an empty list; only the tree-walking overload
	 * collects references.
	 */
	public List<CommonNode> getReferences(INode node) {
		return Collections.emptyList();
	}

	public List<CommonNode> getReferences(IASTVisitable ast) {
		// Walks the whole given tree and gathers the nodes the visitor matches against this
		// postfix's binding.
		ReferenceFinderVisitor visitor = new ReferenceFinderVisitor(getDeclarationBinding());
		ast.accept(visitor);
		return visitor.getReferences();
	}

	public IRegion getRegion() {
		// Starts one character later and is one shorter, matching the name that drops its first
		// character. For example, offset 20 and length 4 give 21 and 3.
		return new Region(getOffset() + 1, getLength() - 1);
	}

	public int getNodeReferenceId() {
		return refId;
	}

}
