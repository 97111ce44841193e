/*
 * Call-arguments node whose type is the result type of the call it belongs to. That type is worked
 * out from the expression immediately to its left inside the parent primary expression. The
 * argument expressions come from the argument-list child at index 0. isTyped is true whenever the
 * computed type's binding can be resolved.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IAnonymousFunction;
import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.IVectorAccess;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.List;

public class ASTArguments extends SimpleNode implements IArguments {

	public ASTArguments(int id) {
		super(id);
	}

	public ASTArguments(AbstractParser p, int id) {
		super(p, id);
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * Without a primary-expression parent, or when the left sibling is neither an anonymous
	 * function, a vector access nor resolvable, the result is VOID.
	 */
	public Type getType() {
		INode parent = getNodeParent();
		if (parent instanceof IPrimaryExpression) {
			IPrimaryExpression primaryExpression = (IPrimaryExpression) parent;
			INode node = primaryExpression.getLeftExpressionSiblingOf(this);
			if (node instanceof IAnonymousFunction) {
				IAnonymousFunction function = (IAnonymousFunction) node;
				// An anonymous function called directly: no declared return type gives STAR, a
				// void return gives VOID, and otherwise the declared type is used.
				IReturnType returnType = function.getReturnType();
				if (returnType == null) {
					return Type.STAR;
				}
				if (returnType.isVoid()) {
					return Type.VOID;
				}
				return returnType.getTypeReference().getType();
			}
			// The vector access itself is skipped, and the type comes from the expression one
			// further to the left.
			if (node instanceof IVectorAccess) {
				node = primaryExpression.getLeftExpressionSiblingOf(node);
				return ((IResolvable) node).getType();
			}
			if (node instanceof IResolvable) {
				Type type = ((IResolvable) node).getType();
				if (node instanceof ILiteral) {
					ILiteral literal = (ILiteral) node;
					LiteralType literalType = literal.getLiteralType();
					// A cast literal keeps its type only when this node has exactly one child; a
					// SUPER literal always keeps it.
					if (literalType == LiteralType.CAST && getChildCount() == 1) {
						return type;
					}
					if (literalType == LiteralType.SUPER) {
						return type;
					}
					// Constructor and function-name literals keep their type only when their
					// declaration binding resolves to a class or function model; otherwise they
					// fall through to the check below.
					if (literalType == LiteralType.CONSTRUCTOR) {
						if (literal.getDeclarationBinding().getTarget(
								getRoot().getBuildContext()) instanceof IClassModel) {
							return type;
						}
						if (literal.getDeclarationBinding().getTarget(
								getRoot().getBuildContext()) instanceof IFunctionModel) {
							return type;
						}
					} else if (literalType == LiteralType.FUNCTION_NAME) {
						ILiteral functionName = literal;
						if (functionName.getDeclarationBinding().getTarget(
								getRoot().getBuildContext()) instanceof IFunctionModel) {
							return type;
						}
					}
				}
				// A concrete type other than Function, Class or Object gives ERROR. ERROR, STAR
				// and those three classes give STAR; for example, a left sibling typed Function
				// yields STAR.
				if (type != Type.ERROR
						&& type != Type.STAR
						&& !type.getBinding().equals(
								getTopLevelClassBinding("Function"))
						&& !type.getBinding().equals(
								getTopLevelClassBinding("Class"))
						&& !type.getBinding().equals(
								getTopLevelClassBinding("Object"))) {
					return Type.ERROR;
				}
				return Type.STAR;
			}
		}
		return Type.VOID;
	}

	public List<IExpression> getArguments() {
		IArgumentList argumentList = (IArgumentList) getChild(0);
		return argumentList.getArguments();
	}

	public boolean isTyped() {
		return getTypeBinding().canBeResolved();
	}

}
