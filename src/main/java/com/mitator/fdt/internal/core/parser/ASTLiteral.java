package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.IAllocationExpression;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IArrayElementAccess;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPostfixExpression;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IUnaryExpression;
import com.mitator.fdt.core.dom.IVectorAccess;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ITypedModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * A name inside a primary expression, bound to a declaration and classified
 * by its {@link LiteralType}.
 */
public class ASTLiteral extends AbstractName implements ILiteral {

	/**
	 * A fresh literal is unbound: its type is ERROR, its binding is ERROR and it has no referring
	 * type. unbind() returns it to this state.
	 */
	private LiteralType literalType = LiteralType.ERROR;

	private Binding declarationBinding = Binding.ERROR;

	private Binding referingTypeDeclarationBinding = Binding.NO_REF;

	public ASTLiteral(int id) {
		super(id);
	}

	public ASTLiteral(AbstractParser p, int id) {
		super(p, id);
	}

	public void unbind() {
		// THIS and SUPER are kept, so a literal that has been unbound is still recognised as this
		// or super.
		if (literalType != LiteralType.THIS && literalType != LiteralType.SUPER) {
			// this and super keep their literal type
			literalType = LiteralType.ERROR;
		}
		declarationBinding = Binding.ERROR;
		referingTypeDeclarationBinding = Binding.NO_REF;
	}

	public INode getLeftExpressionSibling() {
		// Requires the parent to be a primary expression, or the cast fails. The same holds for
		// the other sibling accessors.
		return ((IPrimaryExpression) getNodeParent())
				.getLeftExpressionSiblingOf(this);
	}

	public INode getRightExpressionSibling() {
		return ((IPrimaryExpression) getNodeParent())
				.getRightExpressionSiblingOf(this);
	}

	public boolean hasRightExpressionSibling() {
		return ((IPrimaryExpression) getNodeParent())
				.hasExpressionSiblingRightOf(this);
	}

	public boolean canBePackagePart() {
		INode leftSibling = getLeftExpressionSibling();
		// A qualified name part such as a in a.b.C counts as a package part when left of it is a
		// primary expression or another package part.
		if (leftSibling instanceof IPrimaryExpression) {
			return true;
		}
		if (leftSibling instanceof ILiteral) {
			ILiteral parentLiteral = (ILiteral) leftSibling;
			if (parentLiteral.getLiteralType() == LiteralType.PACKAGE_PART) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Example: mynamespace::myvariable;
	 */
	public boolean canBeNamespaceName() {
		final INode leftSibling = getLeftExpressionSibling();
		if (leftSibling instanceof IResolvable) {
			return true;
		}
		return false;
	}

	/**
	 * Check if we can be in an ASTCall. This checks the left expression
	 * sibling only and is not type safe.
	 * 
	 * Example: myFunc()
	 * 
	 * @return true we can be an ASTCall
	 */
	public boolean canBeFunctionName() {
		// The function, setter, getter and variable name checks all apply the same test on the
		// left sibling.
		INode parent = getLeftExpressionSibling();
		if (parent instanceof IResolvable) {
			return true;
		}
		if (parent instanceof INamespaceQualifier) {
			return true;
		}
		return false;
	}

	/**
	 * Example: mySetter = newValue;
	 */
	public boolean canBeSetterName() {
		INode parent = getLeftExpressionSibling();
		if (parent instanceof IResolvable) {
			return true;
		}
		if (parent instanceof INamespaceQualifier) {
			return true;
		}
		return false;
	}

	/**
	 * Example: var x = myGetter;
	 */
	public boolean canBeGetterName() {
		INode parent = getLeftExpressionSibling();
		if (parent instanceof IResolvable) {
			return true;
		}
		if (parent instanceof INamespaceQualifier) {
			return true;
		}
		return false;
	}

	public boolean canBeVariableName() {
		INode parent = getLeftExpressionSibling();
		if (parent instanceof IResolvable) {
			return true;
		}
		if (parent instanceof INamespaceQualifier) {
			return true;
		}
		return false;
	}

	/**
	 * Check if we can be a type name. This checks the surrounding expression
	 * only and is not type safe.
	 * 
	 * Example: a : b
	 * 
	 * @return true we can be a type name
	 */
	public boolean canBeTypeName() {
		INode parent = getLeftExpressionSibling();
		// Directly under new, a name is treated as a constructor and never as a type name.
		if (getNodeParent() instanceof IPrimaryExpression) {
			INode parentParent = getNodeParent().getNodeParent();
			if (parentParent instanceof IAllocationExpression) {
				return false;
			}
		}
		if (parent instanceof IPrimaryExpression) {
			return true;
		}
		if (parent instanceof INamespaceQualifier) {
			return true;
		}
		if (parent instanceof ILiteral) {
			ILiteral parentLiteral = (ILiteral) parent;
			if (parentLiteral.getLiteralType() == LiteralType.PACKAGE_PART) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if we can be in an ASTCast. This checks only the right expression
	 * sibling and is not type safe.
	 * 
	 * Example: MyType(value)
	 * 
	 * @return true we can be an ASTCast
	 */
	public boolean canBeCast() {
		// child : b OR b();
		boolean canBeCast = isRightExpressionSiblingArguments();
		if (!canBeCast) {
			return false;
		}

		// child : b();
		final IArguments astArguments = (IArguments) getRightExpressionSibling();
		// Only a single argument makes a cast: MyType(x) is a cast, while MyType() and MyType(x,
		// y) are not.
		if (astArguments.getArguments().size() != 1) {
			return false;
		}
		final INode parent = getNodeParent();
		final INode parentParent = parent.getNodeParent();
		// new T(x) is a constructor call, not a cast.
		if (parentParent instanceof IAllocationExpression) {
			return false;
		}
		return true;
	}

	/**
	 * Check if we can be in an ASTConstructor. This checks only the
	 * surrounding expression and is not type safe.
	 * 
	 * Example: new a()
	 * 
	 * @return true we can be an ASTConstructor
	 */
	public boolean canBeConstructor() {
		final INode expressionChild = getRightExpressionSibling();
		// A literal to the right means this is a qualifier. In new a.b(), a is not the
		// constructor.
		if (expressionChild != null && expressionChild instanceof ILiteral) {
			return false;
		}
		final INode expressionParent = getLeftExpressionSibling();
		if (expressionParent instanceof IArguments) {
			return false;
		}
		final INode parent = getNodeParent();
		final INode parentParent = parent.getNodeParent();
		if (parentParent instanceof IAllocationExpression) {
			return true;
		}
		return false;
	}

	public boolean isBoundSuccessful() {
		// Only ERROR counts as failure. NO_REF counts as bound.
		if (getDeclarationBinding() != Binding.ERROR) {
			return true;
		}
		return false;
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * @return the type this literal is representing. Special: CAST => this is
	 *         the type to which the cast through.
	 */
	public Type getType() {
		// The target is resolved once for every branch and may be null. Each branch that casts it
		// checks for null or uses instanceof first.
		final IOuterModelElement target = declarationBinding
				.getTarget(getRoot().getBuildContext());
		if (!isBoundSuccessful()) {
			return Type.ERROR;
		} else if (getLiteralType() == LiteralType.CAST) {
			if (declarationBinding == Binding.NO_REF) {
				return Type.ERROR;
			}
			// The type of a cast is the type it casts to, so int(x) has type int.
			return computeType(declarationBinding);
		} else if (getLiteralType() == LiteralType.CONSTRUCTOR) {
			if (declarationBinding == Binding.NO_REF) {
				return Type.VOID;
			} else if (target instanceof IConstructorModel) {
				// the parent of a constructor is a class (not
				// bound)
				return computeType(target.getParent().getDeclarationBinding());
			} else if (target instanceof ITypedModel) {
				return ((ITypedModel) target).getType();
			} else {
				return computeType(declarationBinding);
			}
		} else if (getLiteralType() == LiteralType.GETTER) {
			if (target == null)
				return Type.VOID;
			return ((ITypedModel) target).getType();
		} else if (getLiteralType() == LiteralType.SETTER) {
			if (target == null)
				return Type.VOID;
			// A setter's type is the type of its first parameter. With no parameters it is VOID.
			List<ParameterModel> params = ((IFunctionModel) target)
					.getParameters();
			if (params != null && params.size() > 0) {
				return params.get(0).getType();
			}
			return Type.VOID;
		} else if (getLiteralType() == LiteralType.FUNCTION_NAME) {
			// f() has f's return type. A bare f is a Function object.
			if (getRightExpressionSibling() instanceof IArguments) {
				// Call a function, so return the return type
				if (target == null) {
					return Type.VOID;
				}
				return ((ITypedModel) target).getType();
			} else {
				// Return the function object itself
				return Type.getUniversalType(
						getTopLevelClassBinding("Function"), getRoot()
								.getBuildContext());
			}
		} else if (getLiteralType() == LiteralType.VARIABLE_NAME) {
			if (declarationBinding == Binding.NO_REF) {
				// Check variable references as:
				// arguments
				if (getName().equals("arguments")) {
					return Type.getUniversalType(
							getTopLevelClassBinding("Array"), getRoot()
									.getBuildContext());
				}
				return Type.STAR;
			} else if (target instanceof IVariableModel) {
				if (target instanceof ParameterModel
						&& ((ParameterModel) target).isRestParameter()) {
					return Type.getUniversalType(
							getTopLevelClassBinding("Array"), getRoot()
									.getBuildContext());
				}
				return ((ITypedModel) target).getType();
			} else {
				return Type.ERROR;
			}
		} else if (getLiteralType() == LiteralType.TYPE_NAME) {
			return computeType(declarationBinding);
		} else if (getLiteralType() == LiteralType.SUPER) {
			if (declarationBinding == Binding.NO_REF) {
				return Type.VOID;
			} else if (target != null && target instanceof IConstructorModel) {
				// super used as a function, so
				// return the class binding as
				// type
				return computeType(((IClassDeclaration) getParentType())
						.getSuperBinding());
			}
			return computeType(declarationBinding);
		} else if (getLiteralType() == LiteralType.THIS) {
			if (declarationBinding == Binding.NO_REF) {
				return Type.STAR;
			}
			return computeType(declarationBinding);
		} else if (getLiteralType() == LiteralType.NAMESPACE) {
			return Type.getUniversalType(getTopLevelClassBinding("Namespace"),
					getRoot().getBuildContext());
		} else if (getLiteralType() == LiteralType.PACKAGE_PART
				&& hasRightExpressionSibling()) {
			// A package part takes the type of what follows it. A package part with nothing to its
			// right falls through to VOID.
			return ((IResolvable) getRightExpressionSibling()).getType();
		}
		return Type.VOID;
	}

	public char getCharAfterNameToken() {
		try {
			ICompilationUnit compilationUnit = getCompilationUnit();
			IDocument document = compilationUnit.getDocument();
			// Offset plus length is the first character after the name. Only spaces are skipped,
			// not tabs or line breaks. Reading past the end of the document is logged and returns
			// '\n'.
			int position = getOffset() + getLength();
			char nextChar = document.getChar(position);

			while (nextChar == ' ') {
				position = position + 1;
				nextChar = document.getChar(position);
			}
			return nextChar;
		} catch (BadLocationException e) {
			FDTCorePlugin.log(e);
			return '\n';
		}
	}

	/**
	 * @return true => can be checked with {@link #getTypeBinding()}
	 */
	public boolean isTyped() {
		return getTypeBinding().canBeResolved();
	}

	public boolean isBindable() {
		return true;
	}

	/**
	 * @return the {@link Binding} representing the declaration this expression
	 *         is bound to.
	 */
	public Binding getDeclarationBinding() {
		return declarationBinding;
	}

	/**
	 * @return the declaration of this expression, resolved in the build
	 *         context of the root.
	 */
	public IOuterModelElement getDeclarationTarget(IBuildContext buildContext) {
		return declarationBinding.getTarget(getRoot().getBuildContext());
	}

	/**
	 * @param binding
	 *            a new declaration binding.
	 */
	public void setDeclarationBinding(Binding binding) {
		if (binding == null) {
			// The unbound state is Binding.ERROR, never null.
			throw new RuntimeException("Binding can't be null for " + this);
		}
		declarationBinding = binding;
	}

	/**
	 * @return the type of the refering type binding, or {@link Type#ERROR} if
	 *         that binding cannot be resolved.
	 */
	public Type getReferingType() {
		Binding referingTypeBinding = getReferingTypeBinding();
		if (!referingTypeBinding.canBeResolved()) {
			return Type.ERROR;
		}
		return computeType(referingTypeBinding);
	}

	private Type computeType(Binding binding) {
		IOuterModelElement target = binding.getTarget(getRoot()
				.getBuildContext());
		if (target != null) {
			// Special behavior for Vector.<T>
			if ("Vector".equals(target.getName())) {
				INode rightExpressionSibling = getRightExpressionSibling();
				if (rightExpressionSibling instanceof IVectorAccess
						&& binding
								.equals(getTopLevelClassBinding("Vector"))) {
					Type type = Type.create("", "Vector", binding);
					final IVectorAccess vectorAccess = (IVectorAccess) rightExpressionSibling;
					type.setGenericType(vectorAccess.getTypeReference()
							.getType());
					return type;
				}
			}
			// Assumes any resolved target here is a type model.
			return Type.createFromBinding(binding, (ITypeModel) target);
		} else {
			return Type.ERROR;
		}
	}

	/**
	 * @return the {@link Binding} representing the declaration of this
	 *         expression. This method is different from the
	 *         {@link #getDeclarationBinding()} method: It is used to retrieve
	 *         the declaring type of an expression.
	 */
	public Binding getReferingTypeBinding() {
		return referingTypeDeclarationBinding;
	}

	/**
	 * @return the declaring type of this expression.
	 */
	public ITypeModel getReferingTypeTarget() {
		return (ITypeModel) referingTypeDeclarationBinding
				.getTarget(getRoot().getBuildContext());
	}

	/**
	 * @param binding
	 * @see {@link #getReferingTypeBinding()}
	 */
	public void setReferingTypeBinding(Binding binding) {
		// Unlike setDeclarationBinding, null is rejected only when assertions are enabled.
		assert (binding != null);
		referingTypeDeclarationBinding = binding;
	}

	public boolean isRightExpressionSiblingArguments() {
		return getRightExpressionSibling() instanceof IArguments;
	}

	public boolean isRightExpressionSiblingArrayElementAccess() {
		return getRightExpressionSibling() instanceof IArrayElementAccess;
	}

	/**
	 * @return if the symbol is in a unary expression. For example it checks if
	 *         the symbol is used in an expression like this <br>
	 *         <code>symbol --;
	 *         </code>
	 */
	public boolean isInUnaryExpression() {
		INode nodeParent = getNodeParent();
		INode nodeGrandParent;
		if (nodeParent != null && nodeParent instanceof IPrimaryExpression) {
			// Only the last part of the expression counts. In a.b++, b is in the unary expression
			// and a is not.
			if (nodeParent.getChild(nodeParent.getChildCount() - 1) != this) {
				return false;
			}
			nodeGrandParent = nodeParent.getNodeParent();
			// Only ++ and --, prefix or postfix, count. A unary minus gives false.
			if (nodeGrandParent instanceof IPostfixExpression) {
				IPostfixExpression postfixExpression = (IPostfixExpression) nodeGrandParent;
				if (postfixExpression.isIncrease()
						|| postfixExpression.isDecrease()) {
					return true;
				}
				return false;
			}
			if (nodeGrandParent instanceof IUnaryExpression) {
				IUnaryExpression unaryExpression = (IUnaryExpression) nodeGrandParent;
				if (unaryExpression.isIncrease()
						|| unaryExpression.isDecrease()) {
					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}

	public LiteralType getLiteralType() {
		return literalType;
	}

	public void setLiteralType(LiteralType symbolType) {
		this.literalType = symbolType;
	}

	public String toString() {
		StringBuffer result = new StringBuffer("Literal: " + getName());
		result.append(" ").append(getLiteralType().name()).append(" ");

		if (getDeclarationBinding() != null
				&& getDeclarationBinding().getId() != null) {
			result
					.append(" [" + getDeclarationBinding().getId().getId()
							+ "]");
		}
		return result.toString();
	}

	public boolean hasPackagePrefix() {
		INode sibling = getLeftExpressionSibling();
		if (sibling instanceof ILiteral) {
			if (((ILiteral) sibling).getLiteralType() == LiteralType.PACKAGE_PART) {
				return true;
			}
			return false;
		}
		return false;
	}

	public String getPackagePrefix() {
		// Joins the parts with dots. For a.b.C this gives "a.b" on C, and "" when there is no
		// prefix.
		String packageName = "";
		String point = "";
		for (ILiteral actLiteral : getPackagePrefixList()) {
			packageName += point + actLiteral.getName();
			point = ".";
		}
		return packageName;
	}

	public List<ILiteral> getPackagePrefixList() {
		INode sibling = getLeftExpressionSibling();
		List<ILiteral> result = new ArrayList<ILiteral>();
		// Walks left and prepends each part, so the list stays in source order. Any literal in the
		// chain that is not a package part empties the result.
		while (sibling instanceof ILiteral) {
			ILiteral actLiteral = (ILiteral) sibling;
			if (actLiteral.getLiteralType() != LiteralType.PACKAGE_PART) {
				result.clear();
				return result;
			}
			result.add(0, actLiteral);
			sibling = actLiteral.getLeftExpressionSibling();
		}
		return result;
	}

}
