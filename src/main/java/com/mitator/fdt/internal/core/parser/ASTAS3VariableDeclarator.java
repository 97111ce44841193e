/*
 * Models one declared AS3 variable or field. It takes its name from its first child and its
 * modifiers from the first child of the enclosing declaring node. getDeclaratingNode skips one
 * wrapper level when the parent is ASTVariableDeclarations or ASTFieldDeclaration. Each modifier
 * query returns false when that node has no Modifiers child. isFunctionType decides from the
 * declared type, or from the initializer's type when no type is declared.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public class ASTAS3VariableDeclarator extends AbstractVariableDeclaration
		implements IVariableDeclaration
{

	/**
	 * Neither flag is assigned in this class; isLocal and isFinal only report their current
	 * values.
	 */
	protected boolean isLocal;

	protected boolean isFinal;

	public ASTAS3VariableDeclarator(int id)
	{
		super(id);
	}

	public ASTAS3VariableDeclarator(AbstractParser p, int id)
	{
		super(p, id);
	}

	public IName getDeclarationName()
	{
		// The declared name is taken to be the first child, and a different first child fails with
		// a ClassCastException.
		return (IName) getChild(0);
	}

	/**
	 * A declarator grouped inside ASTVariableDeclarations or ASTFieldDeclaration takes its
	 * modifiers from the grandparent, because that wrapper sits between the declarator and the
	 * declaration. In any other case the parent itself is used.
	 */
	public INode getDeclaratingNode()
	{
		INode parent = getNodeParent();
		INode parentParent = parent.getNodeParent();
		if (parent instanceof ASTVariableDeclarations)
		{
			return parentParent;
		}
		if (parent instanceof ASTFieldDeclaration)
		{
			return parentParent;
		}
		return parent;
	}

	public String getModificableTypeName()
	{
		return "variable";
	}

	public List<IModifierName> getModifierNames()
	{
		IModifiers modifiers = getModifiers();
		if (modifiers == null)
		{
			// A fresh empty list is returned, so callers always get a list and never null.
			return new ArrayList<IModifierName>(0);
		}
		return modifiers.getModifierNames();
	}

	/**
	 * Each modifier query reads the same Modifiers node and returns false when the declaring node
	 * has none.
	 */
	public boolean isDynamic()
	{
		IModifiers modifiers = getModifiers();
		if (modifiers != null)
		{
			return modifiers.hasDynamicModifier();
		}
		return false;
	}

	public boolean isInternal()
	{
		IModifiers modifiers = getModifiers();
		if (modifiers != null)
		{
			return modifiers.hasInternalModifier();
		}
		return false;
	}

	public boolean isIntrinsic()
	{
		IModifiers modifiers = getModifiers();
		if (modifiers != null)
		{
			return modifiers.hasIntrinsicModifier();
		}
		return false;
	}

	public boolean isPrivate()
	{
		IModifiers modifiers = getModifiers();
		if (modifiers != null)
		{
			return modifiers.hasPrivateModifier();
		}
		return false;
	}

	public boolean isProtected()
	{
		IModifiers modifiers = getModifiers();
		if (modifiers != null)
		{
			return modifiers.hasProtectedModifier();
		}
		return false;
	}

	public boolean isPublic()
	{
		IModifiers modifiers = getModifiers();
		if (modifiers != null)
		{
			return modifiers.hasPublicModifier();
		}
		return false;
	}

	public boolean isStatic()
	{
		IModifiers modifiers = getModifiers();
		if (modifiers != null)
		{
			return modifiers.hasStaticModifier();
		}
		return false;
	}

	public boolean isInCustomNamespace()
	{
		IModifiers modifiers = getModifiers();
		if (modifiers != null)
		{
			return getModifiers().hasNamespaceModifier();
		}
		return false;
	}

	public boolean isFinal()
	{
		return isFinal;
	}

	public boolean isNative()
	{
		IModifiers modifiers = getModifiers();
		if (modifiers != null)
		{
			return getModifiers().hasNativeModifier();
		}
		return false;
	}

	public boolean isOverriden()
	{
		IModifiers modifiers = getModifiers();
		if (modifiers != null)
		{
			return getModifiers().hasOverrideModifier();
		}
		return false;
	}

	/**
	 * Only the first child of the declaring node is checked, so a Modifiers node at any other
	 * position counts as no modifiers.
	 */
	private IModifiers getModifiers()
	{
		INode node = getDeclaratingNode().getChild(0);
		if (node instanceof IModifiers)
		{
			return (IModifiers) node;
		}
		return null;
	}

	public boolean isLocal()
	{
		return isLocal;
	}

	public boolean isParameter()
	{
		return false;
	}

	@Deprecated
	public INamespaceDeclaration getNamespaceDeclaration()
	{
		IModifiers modifiers = getModifiers();
		if (modifiers == null)
		{
			return null;
		}
		// The declaration from the modifiers is cast to INamespaceDeclaration without a type
		// check.
		return (INamespaceDeclaration) modifiers.getDeclaration();
	}

	/**
	 * True only when the scope is a package declaration and a package declaration is also an
	 * ancestor. The loop checks for null before stepping, so reaching the top of the tree returns
	 * false.
	 */
	public boolean isMaster()
	{
		if (getScope() instanceof IPackageDeclaration)
		{
			INode parent = this;
			do
			{
				if (parent == null)
				{
					return false;
				}
				parent = parent.getNodeParent();
			} while (!(parent instanceof IPackageDeclaration));
			return true;
		}
		return false;
	}

	public List<IComponentSetup> getMetadataTags()
	{
		// Metadata is always read from the grandparent, even in the cases where getDeclaratingNode
		// would return the parent.
		return ((SimpleNode) getNodeParent().getNodeParent())
				.getMetadataTags();
	}

	/**
	 * A declared type counts only when it binds to the top-level Function or Class. Without a
	 * declared type, the initializer's type is used. For example, "var f = x" where x's type is
	 * NO_REF gives true, and a variable with neither a type nor an initializer gives false.
	 */
	public boolean isFunctionType()
	{
		if (hasTypeDeclaration())
		{
			ITypeReference typeReference = getTypeReference();
			if (typeReference == null)
			{
				return false;
			}
			Binding binding = typeReference.getDeclarationBinding();
			if (binding.equals(getTopLevelClassBinding("Function"))
					|| binding.equals(getTopLevelClassBinding("Class")))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			IExpression expression = getInitializerExpression();
			if (expression != null)
			{
				Binding binding = expression.getTypeBinding();
				if (binding != Binding.NO_REF)
				{
					if (binding.equals(getTopLevelClassBinding("Function"))
							|| binding.equals(getTopLevelClassBinding("Class")))
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				// we assume that it is likely a function
				return true;
			}
			return false;
		}
	}
}
