/*
 * A syntax-tree node for a type name written in source. It splits the written name into a package
 * part and a simple type part, and tracks a binding to the declaring type. It builds a Type value
 * that can carry one generic parameter. The binding starts as Binding.ERROR and unbind resets it
 * to that, so isBoundSuccessful is false until setDeclarationBinding stores a different binding.
 * The declaration is set separately by setDeclaration, and both reference lookups and
 * getQualifiedName need a non-error binding as well as a non-null declaration.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;

import java.util.List;

public class ASTTypeReference extends AbstractName implements
		ITypeReference {
	private Binding declarationBinding;

	private ITypeDeclaration declaration;

	public ASTTypeReference(int id) {
		super(id);
		declarationBinding = Binding.ERROR;
	}

	public ASTTypeReference(AbstractParser p, int id) {
		super(p, id);
		declarationBinding = Binding.ERROR;
	}

	@Override
	public void unbind() {
		declaration = null;
		declarationBinding = Binding.ERROR;
	}

	private String packageName;

	private String typeName;

	/**
	 * Computed once from the full name and cached; unbind does not clear it. For "a.b.Foo" the
	 * text after the last dot gives "Foo", and a name with no dot is kept whole.
	 */
	public String getTypeName() {
		if (typeName == null) {
			typeName = getFullName();
			if (typeName.contains(".")) {
				typeName = typeName.substring(typeName.lastIndexOf(".") + 1);
			}
		}
		return typeName;
	}

	/**
	 * Cached like the type name. For "a.b.Foo" everything before the last dot gives "a.b". A name
	 * with no dot gives "", which isFullyQualified reads as unqualified.
	 */
	public String getPackageName() {
		if (packageName == null) {
			packageName = getFullName();
			if (packageName.contains(".")) {
				packageName = packageName.substring(0, packageName
						.lastIndexOf("."));
			} else {
				packageName = "";
			}
		}
		return packageName;
	}

	public ITypeDeclaration getDeclaration() {
		return declaration;
	}

	public boolean isBoundSuccessful() {
		if (getDeclarationBinding() != Binding.ERROR) {
			return true;
		} else {
			return false;
		}
	}

	public String getName() {
		String n = super.getName();
		// the star type can arrive joined with a following '=' as one token
		if (n.equals("*=")) {
			return "*";
		} else {
			return n;
		}
	}

	public String getFullName() {
		return getName();
	}

	@Deprecated
	public List<CommonNode> getReferences(INode node) {
		// Returns null rather than an empty list when the reference is unbound or has no
		// declaration.
		if (isBoundSuccessful() && getDeclaration() != null) {
			return getDeclaration().getReferences(node);
		} else {
			return null;
		}
	}

	public List<CommonNode> getReferences(IASTVisitable node) {
		if (isBoundSuccessful() && getDeclaration() != null) {
			return getDeclaration().getReferences(node);
		} else {
			return null;
		}
	}

	public boolean isFullyQualified() {
		return !getPackageName().equals("");
	}

	public String getQualifiedName() {
		if (isBoundSuccessful()) {
			if (getDeclaration() != null) {
				return getDeclaration().getQualifiedName();
			}
		}
		return null;
	}

	public void setDeclaration(IDeclaration declaration) {
		this.declaration = (ITypeDeclaration) declaration;
	}

	public boolean isBindable() {
		return true;
	}

	public Binding getDeclarationBinding() {
		return declarationBinding;
	}

	/**
	 * The generic parameter is taken only from child 0, and only when that child is an
	 * ASTVectorAccess; any other shape yields null.
	 */
	public ITypeReference getGenericReference() {
		if (getChildCount() == 0) {
			return null;
		}

		INode child = getChild(0);
		if (!(child instanceof ASTVectorAccess)) {
			return null;
		}

		ASTVectorAccess vectorAccess = (ASTVectorAccess) child;
		return vectorAccess.getTypeReference();
	}

	/**
	 * The binding goes into the Type with the name parts. A generic parameter's own getType may
	 * itself contain a generic parameter, so nested parameters are built recursively.
	 */
	public Type getType() {
		Type type = Type.create(getPackageName(), getTypeName(),
				getDeclarationBinding());

		ITypeReference genericReference = getGenericReference();
		if (genericReference != null) {
			type.setGenericType(genericReference.getType());
		}

		return type;
	}

	/**
	 * The target is resolved with the build context of the tree root, not with the argument.
	 */
	public ITypeModel getDeclarationTarget(IBuildContext buildContext) {
		return (ITypeModel) declarationBinding.getTarget(getRoot()
				.getBuildContext());
	}

	public void setDeclarationBinding(Binding binding) {
		this.declarationBinding = binding;
	}

	public String toString() {
		StringBuffer result = new StringBuffer("TypeReference: " + getName());
		// The bracketed binding id is appended only when both the binding and its id are non-null.
		if ((getDeclarationBinding() != null)
				&& (getDeclarationBinding().getId() != null)) {
			result.append(" [");
			result.append(getDeclarationBinding().getId().getId());
			result.append("]");
		}
		return result.toString();
	}

}
