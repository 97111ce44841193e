/*
 * Represents a parsed variable declaration node. Its child 1, when present, may be the type
 * reference, and its last child, when it is an expression, is the initializer. Visibility and
 * modifier queries return fixed values that mark it as local and non-master. The type reference
 * and the initializer feed type questions such as getType and isFunctionType, while the
 * declaration binding, ERROR until set, drives the reference searches. It also extracts vector
 * element types from the raw source text and holds optional compilation-condition nodes.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.model.ElementName;
import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.List;

public abstract class AbstractVariableDeclaration extends SimpleNode implements IBasicVariableDeclaration, IVisibilitySupporting, IVectorType

{
	@Deprecated
	private IElementName elementName;
	/**
	 * Stays Binding.ERROR until setDeclarationBinding assigns a binding.
	 */
	private Binding declarationBinding = Binding.ERROR;
	private CommonNode[] conditions;
	
	public AbstractVariableDeclaration(int id)
	{
		super(id);
	}

	public AbstractVariableDeclaration(AbstractParser parser, int id)
	{
		super(parser, id);
	}

	@Override
	public boolean canContainStatements()
	{
		return false;
	}
	
	public INode getDeclaratingNode()
	{
		return this;
	}

	public String getName()
	{
		return getDeclarationName().getName();
	}

	public boolean hasTypeDeclaration()
	{
		// True only when child 1 is a type reference that bound successfully to something other
		// than NO_REF or ERROR. A type reference in any other child position is not considered.
		if (getChildCount() > 1 && getChild(1) instanceof ITypeReference && ((ITypeReference) getChild(1)).isBoundSuccessful()
				&& ((ITypeReference) getChild(1)).getDeclarationBinding() != Binding.NO_REF
				&& ((ITypeReference) getChild(1)).getDeclarationBinding() != Binding.ERROR)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public ITypeReference getTypeReference()
	{
		// A single child leaves nothing to search. With more children, the first type-reference
		// child in order is returned.
		if (getChildCount() > 1)
		{
			for (int n = 0; n < getChildCount(); n++)
			{
				if (getChild(n) instanceof ITypeReference)
				{
					return (ITypeReference) getChild(n);
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}

	public boolean isDynamic()
	{
		return false;
	}

	public boolean isInternal()
	{
		return false;
	}
	
	public boolean isIntrinsic()
	{
		return false;
	}
	
	public boolean isPrivate()
	{
		return false;
	}

	public boolean isProtected()
	{
		return false;
	}

	public boolean isPublic()
	{
		return false;
	}

	public boolean isStatic()
	{
		return false;
	}

	public boolean isLocal()
	{
		return true;
	}
	
	public boolean isInCustomNamespace()
	{
		return false;
	}

	public boolean isFinal()
	{
		return false;
	}

	public boolean isNative()
	{
		return false;
	}
	
	public boolean isOverriden()
	{
		return false;
	}

	public List<CommonNode> getReferences(INode node)
	{
		ReferenceFinderVisitor visitor = new ReferenceFinderVisitor(getDeclarationBinding());
		node.accept(visitor);
		return visitor.getReferences();
	}

	public List<CommonNode> getReferences(IASTVisitable node)
	{
		ReferenceFinderVisitor visitor = new ReferenceFinderVisitor(getDeclarationBinding());
		node.accept(visitor);
		return visitor.getReferences();
	}
	
	public List<CommonNode> getLocalReferences()
	{
		return getRoot().getLocalReferences(getDeclarationBinding());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final AbstractVariableDeclaration other = (AbstractVariableDeclaration) obj;
		if (!getName().equals(other.getName())) return false;
		ICompilationUnit unit0 = getCompilationUnit();
		ICompilationUnit unit1 = other.getCompilationUnit();
		if (unit0 == null || unit1 == null)
		{
			return false;
		}
		String packageName0 = unit0.getPackageName();
		String packageName1 = unit1.getPackageName();
		if (packageName0 == null || packageName1 == null || !packageName0.equals(packageName1))
		{
			return false;
		}
		String masterName0 = unit0.getMasterName();
		String masterName1 = unit1.getMasterName();
		if (masterName0 == null || masterName1 == null || !masterName0.equals(masterName1))
		{
			return false;
		}
		return true;
	}

	public boolean isFunctionType()
	{
		// A resolved type reference decides by whether its type name is exactly Function. Without
		// one, an initializer whose type cannot be resolved counts as a function, and having no
		// initializer gives false.
		if (hasTypeDeclaration())
		{
			ITypeModel type = (ITypeModel) getTypeReference().getDeclarationTarget(getRoot().getBuildContext());
			return type.getName().equals("Function");
		}
		else
		{
			IExpression expression = getInitializerExpression();
			if (expression != null)
			{
				ITypeModel type = (ITypeModel) expression.getTypeBinding().getTarget(getRoot().getBuildContext());
				if (type != null)
				{
					return type.getName().equals("Function");
				}
				return true;
			}
		}
		return false;
	}
	
	public IExpression getInitializerExpression()
	{
		// Assumes at least one child. The last child counts as the initializer only when it is an
		// expression, so a declaration without an initializer returns null.
		INode child = getChild(getChildCount() - 1);
		if (child instanceof IExpression)
		{
			return (IExpression) child;
		}
		return null;
	}

	public boolean isTyped()
	{
		if (getTypeReference() != null)
			return true;
		return false;
	}

	public boolean isMaster()
	{
		return false;
	}

	@Deprecated
	public IElementName getElementName()
	{
		if (elementName == null) { elementName = new ElementName(getName(), isMaster() ? getCompilationUnit().getPackageName() : ""); }
		return elementName;
	}

	public String getVectorType(int number)
	{
		// Skips past one '<' for each count in number, then cuts at the next '>' and again at the
		// first dot. For example, the text x:Vector.<a.B> with number 1 gives a.B>, then a.B, then
		// a. If no '>' follows the skipped part, substring throws StringIndexOutOfBoundsException.
		String content = getContent();
		for (int n = 0; n < number; n++)
		{
			content = content.substring(content.indexOf("<") + 1);
		}
		content = content.substring(0, content.indexOf(">"));
		if (content.contains("."))
		{
			content = content.substring(0, content.indexOf("."));
		}
		return content;
	}

	public String getVectorString()
	{
		ITypeReference typeReference = getTypeReference();
		if (typeReference == null) return "";
		String content = typeReference.getContent();
		if (content.contains("."))
		{
			// Keeps everything from the first dot onward, the dot included, so Vector.<int> gives
			// .<int>. A reference without a dot gives an empty string.
			return content.substring(content.indexOf('.'), content.length());
		}
		return "";
	}
	
	public Binding getDeclarationBinding()
	{
		return declarationBinding;
	}

	public IVariableModel getDeclarationTarget(IBuildContext buildContext)
	{
		// Resolves through the root's build context, not through the buildContext argument.
		return (IVariableModel)declarationBinding.getTarget(getRoot().getBuildContext());
	}
	
	public void setDeclarationBinding(Binding binding)
	{
		assert binding != null;
		declarationBinding = binding;
	}

	public Binding getTypeBinding()
	{
		return getType().getBinding();
	}

	public Type getType()
	{
		ITypeReference typeReference = getTypeReference();
		if (typeReference == null)
		{
			// An untyped declaration reports Type.STAR, and getTypeBinding then returns that
			// type's binding.
			return Type.STAR;
		}
		return typeReference.getType();
	}
	
	public Token getJavaDocToken()
	{
		// Takes the doc token from the grandparent node, which must be a SimpleNode.
		return ((SimpleNode)getNodeParent().getNodeParent()).getJavaDocToken();
	}
	
	@Override
	public String toString()
	{
		// Produces text like SimpleClassName: name, and adds the id part only when the binding has
		// a non-null id.
		StringBuffer result = new StringBuffer(getClass().getSimpleName() + ": " + getName());
		if (getDeclarationBinding() != null && getDeclarationBinding().getId()!=null)
		{
			result.append(" ["+ getDeclarationBinding().getId().getId()+"]");
		}
		return result.toString();
	}

	public void setCompilationCondition(CommonNode[] conditions)
	{
		this.conditions = conditions;
	}

	public CommonNode[] getCompilationConditions()
	{
		return conditions;
	}
	
	public boolean hasCompilcationConditions()
	{
		// A null conditions array and an empty one both count as having no conditions.
		if (conditions != null && conditions.length > 0)
		{
			return true;
		}
		return false;
	}
}
