/*
 * Classifies how a declaration or identifier reference uses a variable, and resolves both to their
 * model targets through the root's build context.
 */
package com.mitator.fdt.core.refactoring2;

import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IForEachInStatement;
import com.mitator.fdt.core.dom.IForInStatement;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPostfixExpression;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IUnaryExpression;
import com.mitator.fdt.core.outermodel.ErrorModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalVariableModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTErrorDeclarator;

public class VariableUtils {
	public static UseMode getUseMode(IBasicVariableDeclaration declarator,
			IOuterModelElement target) {
		// Declarations that assign at once are those with an initializer, error declarators, and
		// for-in or for-each loops. var x = 1 gives Assigned, while var x gives None.
		if (target instanceof IVariableModel
				&& (declarator.getInitializerExpression() != null
						|| declarator instanceof ASTErrorDeclarator
						|| declarator instanceof IForEachInStatement || declarator instanceof IForInStatement)) {
			return UseMode.Assigned;
		} else {
			return UseMode.None;
		}
	}

	public static IOuterModelElement getDeclarationTarget(
			IBasicVariableDeclaration declaration) {
		IOuterModelElement target = declaration
				.getDeclarationTarget(declaration.getRoot().getBuildContext());
		return target;
	}

	public static UseMode getUseMode(ILiteral literal, IOuterModelElement target) {
		// Only locals, parameters and error models are tracked; other targets give None.
		if (!(target instanceof IAS3LocalVariableModel)
				&& !(target instanceof ParameterModel)
				&& !(target instanceof ErrorModel))
			return UseMode.None;

		INode parent = literal.getNodeParent();
		// Climbs to the nearest enclosing statement or primary expression.
		while (!(parent instanceof IStatement
				|| parent instanceof IPrimaryExpression)) {
			parent = parent.getNodeParent();
		}

		if (parent instanceof IPrimaryExpression) {
			// The variable has to be alone in.
			if (parent.getChildCount() != 1)
				return UseMode.Accessed;

			INode parent2 = parent.getNodeParent();
			// The left side of an assignment is written, and the right side is read.
			if (parent2 instanceof IAssignment) {
				if (parent2.getChild(0) == parent) {
					return UseMode.Assigned;
				} else {
					return UseMode.Accessed;
				}
			} else if (parent2 instanceof IUnaryExpression
					&& !((IUnaryExpression) parent2).isBooleanOperator()) {
				return UseMode.Modified;
			} else if (parent2 instanceof IPostfixExpression) {
				return UseMode.Modified;
			} else {
				return UseMode.Accessed;
			}
		}

		// Reached when a statement encloses the literal before any primary expression does.
		return UseMode.Accessed;
	}

	public static IOuterModelElement getLiteralTarget(ILiteral literal) {
		Binding binding = literal.getDeclarationBinding();
		IOuterModelElement target = null;
		// The target stays null when there is no binding or it cannot be resolved.
		if (binding != null && binding.canBeResolved()) {
			target = binding.getTarget(literal.getRoot().getBuildContext());
		}
		return target;
	}

}
