/*
 * Represents a parsed type declaration as a scope node whose child 0 holds its modifiers and child
 * 1 its name. addDeclaration sorts each added member into separate getter, setter and method
 * lists, and the lookup methods then scan these lists by name. The short name, the
 * package-qualified name and the element name are built from the children and the compilation unit
 * on first use, then cached. A declaration binding, which stays ERROR until setDeclarationBinding
 * is called, drives the reference searches and the resolution of the target model.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeName;
import com.mitator.fdt.core.model.ElementName;
import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.parser.IWriteableScope;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTypeDeclaration extends AbstractScope implements IWriteableScope, ITypeDeclaration
{

	/**
	 * Filled only by addDeclaration. The getters return these list objects themselves, so callers
	 * see members that are added later.
	 */
	private List<IGetterDeclaration> getterDeclarations = new ArrayList<IGetterDeclaration>();
	private List<IMethodDeclaration> methodDeclarations = new ArrayList<IMethodDeclaration>();
	private List<ISetterDeclaration> setterDeclarations = new ArrayList<ISetterDeclaration>();
	private String qualifiedName;
	private String unqualifiedName;
	private IElementName elementName;
	/**
	 * Stays Binding.ERROR until setDeclarationBinding assigns a binding.
	 */
	private Binding declarationBinding = Binding.ERROR;
	
	public AbstractTypeDeclaration(int id)
	{
		super(id);
	}

	public AbstractTypeDeclaration(AbstractParser parser, int id)
	{
		super(parser, id);
	}

	@Override
	public void addDeclaration(IDeclaration declaration)
	{
		// The base scope records every declaration first. A declaration that implements more than
		// one of the three interfaces is added to each matching list.
		super.addDeclaration(declaration);
		if (declaration instanceof IGetterDeclaration)getterDeclarations.add((IGetterDeclaration)declaration);
		if (declaration instanceof ISetterDeclaration)setterDeclarations.add((ISetterDeclaration)declaration);
		if (declaration instanceof IMethodDeclaration)methodDeclarations.add((IMethodDeclaration)declaration);		
	}
	

	@Override
	public List<ISetterDeclaration> getSetterDeclarations()
	{
		return setterDeclarations;
	}
	
	public List<IGetterDeclaration> getGetterDeclarations()
	{
		return getterDeclarations;
	}

	public List<IMethodDeclaration> getMethodDeclarations()
	{
		return methodDeclarations;
	}

	/**
	 * The flag does not change the result. Each of these three overloads returns the same list as
	 * its no-argument form, so only members declared in this type are seen.
	 */
	public List<IGetterDeclaration> getGetterDeclarations(boolean includeSuperTypes)
	{
		return getterDeclarations;
	}

	public List<IMethodDeclaration> getMethodDeclarations(boolean includeSuperTypes)
	{
		return methodDeclarations;
	}

	public List<ISetterDeclaration> getSetterDeclarations(boolean includeSuperTypes)
	{
		return setterDeclarations;
	}

	@Deprecated
	public boolean declaresMethod(String methodName, boolean includeSuperTypes)
	{
		// Matches on the exact, case-sensitive name. A null methodName throws NullPointerException
		// here as soon as the list is non-empty.
		for (IMethodDeclaration md : getMethodDeclarations(includeSuperTypes))
		{
			if (methodName.equals(md.getName()))return true;
		}
		return false;
	}

	@Deprecated
	public boolean declaresSetter(String setterName, boolean includeSuperTypes)
	{
		for (ISetterDeclaration md : getSetterDeclarations(includeSuperTypes))
		{
			if (setterName.equals(md.getName()))return true;
		}
		return false;
	}

	@Deprecated
	public boolean declaresGetter(String getterName, boolean includeSuperTypes)
	{
		for (IGetterDeclaration md : getGetterDeclarations(includeSuperTypes))
		{
			if (getterName.equals(md.getName()))return true;
		}
		return false;
	}

	/**
	 * Scans methods in declaration order. It stops at the first name match whose static flag
	 * equals isStaticContext, or at the first name match when isStaticContext is null. If names
	 * match but none agrees on static, the last name match is returned. For example, instance foo
	 * followed by another instance foo, looked up with isStaticContext true, gives the second foo.
	 * Null means no method has the name.
	 */
	public IMethodDeclaration getMethodDeclaration(String methodName, Boolean isStaticContext)
	{
		IMethodDeclaration result = null;
		for (IMethodDeclaration md : getMethodDeclarations())
		{
			if (methodName.equals(md.getName()))
			{
				result = md;
				if (isStaticContext == null || md.isStatic() == isStaticContext)
				{
					break;
				}
			}
		}
		return result;
	}

	@Deprecated
	public IMethodDeclaration getMethodDeclaration(String methodName, boolean includeSuperTypes, Boolean isStaticContext)
	{
		IMethodDeclaration result = null;
		for (IMethodDeclaration md : getMethodDeclarations(includeSuperTypes))
		{
			if (methodName.equals(md.getName()))
			{
				result = md;
				if (isStaticContext == null || md.isStatic() == isStaticContext)
				{
					break;
				}
			}
		}
		return result;
	}

	@Deprecated
	public ISetterDeclaration getSetterDeclaration(String setterName, boolean includeSuperTypes)
	{
		for (ISetterDeclaration sd : getSetterDeclarations(includeSuperTypes))
		{
			if (setterName.equals(sd.getName()))return sd;
		}
		return null;
	}

	@Deprecated
	public IGetterDeclaration getGetterDeclaration(String getterName, boolean includeSuperTypes)
	{
		for (IGetterDeclaration gd : getGetterDeclarations(includeSuperTypes))
		{
			if (getterName.equals(gd.getName()))return gd;
		}
		return null;
	}

	public IMemberFunctionDeclaration getMemberFunctionDeclaration(String functionName, Boolean isStaticContext)
	{
		IMemberFunctionDeclaration d;
		// Methods win over getters, and getters over setters, when several members share the name.
		// The static context only filters methods.
		if ((d = getMethodDeclaration(functionName, false, isStaticContext)) != null) return d;
		if ((d = getGetterDeclaration(functionName, false)) != null) return d;
		if ((d = getSetterDeclaration(functionName, false)) != null) return d;
		return null;
	}
	
	public String getName()
	{
		// Cached after the first call. Only the part after the last dot is kept, so a declared
		// name a.b.Foo yields Foo.
		if (unqualifiedName == null)
		{
			String completeName = getDeclarationName().getName();
			int offset = 0;
			if (completeName.contains("."))
			{
				offset = completeName.lastIndexOf(".")+1;
				unqualifiedName = completeName.substring(offset);
			}
			else
			{
				unqualifiedName = completeName;
			}		
		}
		return unqualifiedName; 
	}

	public String getQualifiedName()
	{
		if (qualifiedName == null)
		{
			String name = getName();
			String packageName = getCompilationUnit().getPackageName();
			// A null or empty package leaves the bare name. Otherwise package p.q and name Foo
			// give p.q.Foo, which is then cached.
			if (packageName != null && !packageName.equals(""))
			{
				qualifiedName = packageName + "." + name;
			}
			else
			{
				qualifiedName = name; 
			}
		}
		return qualifiedName;
	}

	public List<IModifierName> getModifierNames()
	{
		return getModifiers().getModifierNames();
	}
	
	/**
	 * Child 1 is read both here as the declaration name and in getTypeName as the type name, so it
	 * must implement both interfaces.
	 */
	public IName getDeclarationName()
	{
		return (IName) getChild(1);
	}

	private IModifiers getModifiers()
	{
		return (IModifiers) getChild(0);
	}

	public boolean isDynamic()
	{
		return getModifiers().hasDynamicModifier();
	}

	public boolean isInternal()
	{
		// With no public, private or protected modifier the type counts as internal. With one of
		// them, it is internal only if the internal modifier is also present.
		return isPublic() || isPrivate() || isProtected() ? getModifiers().hasInternalModifier() : true;
	}
	
	public boolean isIntrinsic()
	{
		return getModifiers().hasIntrinsicModifier();
	}
	
	public boolean isPrivate()
	{
		return getModifiers().hasPrivateModifier();
	}

	public boolean isProtected()
	{
		return getModifiers().hasProtectedModifier();
	}

	public boolean isPublic()
	{
		return getModifiers().hasPublicModifier();
	}

	public boolean isStatic()
	{
		// Reports every type declaration as static, whatever its modifiers are.
		return true; 
	}

	public boolean isInCustomNamespace()
	{
		return getModifiers().hasNamespaceModifier();
	}

	public boolean isFinal()
	{
		return getModifiers().hasFinalModifier();
	}

	public boolean isNative()
	{
		return getModifiers().hasNativeModifier();
	}

	public boolean isOverriden()
	{
		return getModifiers().hasOverrideModifier();
	}

	public List<CommonNode> getReferences(INode node)
	{
		// Walks the given subtree and collects the nodes that the visitor matches against this
		// declaration's binding.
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

	public abstract ITypeBody getBody();

	public ITypeName getTypeName()
	{
		return (ITypeName) getChild(1);
	}

	@Deprecated
	public IElementName getElementName()
	{
		if (elementName == null)
		{
			// A master declaration carries its unit's package name, while any other gets an empty
			// package. The result is built once and cached.
			elementName = new ElementName(getName(), isMaster() ? getCompilationUnit().getPackageName() : "");
		}
		return elementName;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Uses only the name, which equal objects always share, so the hash stays consistent with
		// equals.
		result = prime * result + getName().hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equal means the same concrete class, the same short name, and compilation units that
		// both exist and report non-null, equal package and master names. A missing unit or a null
		// name makes two distinct declarations unequal.
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final AbstractTypeDeclaration other = (AbstractTypeDeclaration) obj;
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

	public boolean isLocal()
	{
		return false;
	}

	public boolean isMaster()
	{
		// A unit without a package declaration makes every type in it a master. Otherwise the type
		// must sit somewhere below a package declaration node.
		if (((IRoot) getRoot()).getPackageDeclaration() == null)
		{
			return true;
		}
		INode parent = getNodeParent();
		while (parent != null)
		{
			if (parent instanceof IPackageDeclaration)
			{
				return true;
			}
			parent = parent.getNodeParent();
		}
		return false;
	}
	
	public Binding getDeclarationBinding()
	{
		return declarationBinding;
	}

	public ITypeModel getDeclarationTarget(IBuildContext buildContext)
	{
		// The target is resolved through the root's build context, not through the buildContext
		// argument.
		return (ITypeModel)declarationBinding.getTarget(getRoot().getBuildContext());
	}
	
	public void setDeclarationBinding(Binding binding)
	{
		// The assert runs only when assertions are enabled, so without them a null is stored as
		// given.
		assert binding != null;
		declarationBinding = binding;
	}
	
	public INamespaceDeclaration getNamespaceDeclaration()
	{
		return null;
	}

	public Binding getParentTypeBinding()
	{
		// A type is its own parent type, so members asking for their enclosing type get this
		// declaration and its binding.
		return getDeclarationBinding();
	}

	public ITypeDeclaration getParentType()
	{
		return this;
	}
}
