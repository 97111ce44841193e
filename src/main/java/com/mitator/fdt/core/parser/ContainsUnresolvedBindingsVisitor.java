/*
 * Walks a syntax tree and sets a flag at the first bindable node whose binding failed, skipping
 * anything tolerated. Returning false from visitEnter cuts off the subtree, and once the flag is
 * set every later node is skipped.
 */
package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IASTVisitor;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ContainsUnresolvedBindingsVisitor  extends
		AbstractASTVisitor implements IASTVisitor {

	private boolean containsUnresolvedBindings;

	public boolean visitEnter(INode node) {
		if (containsUnresolvedBindings)
			return false;
		// Component setup subtrees are never checked.
		if (node instanceof IComponentSetup)
			return false;
		if (node.isBindable()) {
			if (!node.isBoundSuccessful()) {
				if (node instanceof ILiteral) {
					ILiteral literal = (ILiteral) node;
					INode expressionParent = literal.getLeftExpressionSibling();
					// A member on a literal is judged by the type of the literal to its left: it
					// counts only if that type resolves and is not dynamic. An unresolved left
					// type is let through.
					if (expressionParent instanceof ILiteral) {
						// unresolved members of dynamic types are tolerated
						ITypeModel parentModel = (ITypeModel) ((ILiteral) expressionParent)
								.getTypeBinding().getTarget(
										literal.getRoot().getBuildContext());
						if (parentModel != null) {
							if (!parentModel.isDynamic()) {
								containsUnresolvedBindings = true;
								return false;
							}
						}
					} else {
						// Another resolvable left sibling only counts against the literal when its
						// own type binding is ERROR; with no resolvable sibling at all, the
						// literal counts.
						if (expressionParent instanceof IResolvable) {
							IResolvable r = (IResolvable) expressionParent;
							if (r.getTypeBinding() == Binding.ERROR) {
								containsUnresolvedBindings = true;
								return false;
							}
						} else {
							containsUnresolvedBindings = true;
							return false;
						}
					}
				} else {
					containsUnresolvedBindings = true;
					return false;
				}
			}
		}
		return true;
	}

	public boolean containsUnresolvedBindings() {
		return containsUnresolvedBindings;
	}

}
