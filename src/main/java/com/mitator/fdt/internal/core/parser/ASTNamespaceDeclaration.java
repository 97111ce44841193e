/*
 * Represents a namespace declaration in the AST whose children are laid out by position: modifiers
 * at index 0, the declared name at index 1 and an optional ASTNamespaceURL at index 2. Modifier
 * queries read child 0, while the URL, custom-URL and referred-namespace answers depend on whether
 * a third child exists. The declaration binding starts as Binding.ERROR until
 * setDeclarationBinding replaces it. Reference searches, open-namespace checks, hashing and
 * equality all key off that binding. Compilation conditions are stored as given and only reported
 * back.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INamespaceName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.model.ElementName;
import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;

import java.util.ArrayList;
import java.util.List;

public class ASTNamespaceDeclaration extends SimpleNode implements
		INamespaceDeclaration {

	protected boolean isLocal;

	@Deprecated
	private IElementName elementName;

	/**
	 * Binding.ERROR marks an unbound declaration; setDeclarationBinding asserts that any
	 * replacement is non-null.
	 */
	private Binding declarationBinding = Binding.ERROR;

	private CommonNode[] conditions;

	public ASTNamespaceDeclaration(int id) {
		super(id);
	}

	public ASTNamespaceDeclaration(AbstractParser p, int id) {
		super(p, id);
	}

	public INode getDeclaratingNode() {
		return this;
	}

	public IName getDeclarationName() {
		return (IName) getChild(1);
	}

	public String getName() {
		return getDeclarationName().getName();
	}

	public String getModificableTypeName() {
		return "namespace";
	}
	
	/**
	 * Walks the given subtree with a visitor that matches this declaration's binding and returns
	 * the nodes it collects; while the binding is still Binding.ERROR, that sentinel is what gets
	 * matched.
	 */
	public List<CommonNode> getReferences(INode node) {
		ReferenceFinderVisitor v = new ReferenceFinderVisitor(
				getDeclarationBinding());

		node.accept(v);

		return v.getReferences();
	}

	public List<CommonNode> getReferences(IASTVisitable node) {
		ReferenceFinderVisitor v = new ReferenceFinderVisitor(
				getDeclarationBinding());

		node.accept(v);

		return v.getReferences();
	}

	/**
	 * Delegates to the root, which looks up references by the same binding without a
	 * caller-supplied subtree.
	 */
	public List<CommonNode> getLocalReferences() {
		return getRoot().getLocalReferences(getDeclarationBinding());
	}

	public boolean isDynamic() {
		return getModifiers().hasDynamicModifier();
	}

	public boolean isInternal() {
		return getModifiers().hasInternalModifier();
	}

	public boolean isIntrinsic() {
		return getModifiers().hasIntrinsicModifier();
	}

	public boolean isPrivate() {
		return getModifiers().hasPrivateModifier();
	}

	public boolean isProtected() {
		return getModifiers().hasProtectedModifier();
	}

	public boolean isPublic() {
		return getModifiers().hasPublicModifier();
	}

	public boolean isStatic() {
		return getModifiers().hasStaticModifier();
	}

	public boolean isInCustomNamespace(){
		return getModifiers().hasNamespaceModifier();
	}
	
	public boolean isFinal() {
		return getModifiers().hasFinalModifier();
	}

	public boolean isNative() {
		return getModifiers().hasNativeModifier();
	}

	public boolean isOverriden() {
		return getModifiers().hasOverrideModifier();
	}

	private IModifiers getModifiers() {
		return (IModifiers) getChild(0);
	}

	/**
	 * The name AS3 counts as open everywhere without a search. Otherwise the code climbs the scope
	 * chain to its top, and the visitor collects the namespaces opened at the given offset as seen
	 * from lookingFrom. The result is true only if one of them equals this declaration's binding.
	 */
	public boolean isOpenAt(IScope lookingFrom, int offset) {
		if (getName().equals("AS3"))
			return true;

		// go to root
		IScope root = lookingFrom;
		while(root.getParentScope()!=null)root = root.getParentScope();
		
		GetOpenedNamespacesVisitor gnv = new GetOpenedNamespacesVisitor(offset, lookingFrom);
		((INode)root).accept(gnv);		
		List<Binding> ll = gnv.getOpenedNamespaces();
		Binding thisBinding = getDeclarationBinding();
		for (Binding b : ll) {
			if (b.equals(thisBinding))
				return true;
		}
		return false;
	}

	public boolean isLocal() {
		return isLocal;
	}

	/**
	 * Falls back to an empty list when child 0 is absent, whereas the is... queries dereference
	 * the modifiers directly.
	 */
	public List<IModifierName> getModifierNames() {
		IModifiers e = getModifiers();
		if (e == null) {
			return new ArrayList<IModifierName>(0);
		} else {
			return e.getModifierNames();
		}
	}

	/**
	 * True only when the enclosing scope is the root or a package declaration and some ancestor
	 * node is a package declaration; a declaration with no package ancestor reaches a null parent
	 * and returns false.
	 */
	public boolean isMaster() {
		if (getScope() instanceof IRoot
				|| getScope() instanceof IPackageDeclaration) {
			INode parent = this;
			do {
				parent = parent.getNodeParent();
				if (parent == null)
					return false;
			} while (!(parent instanceof IPackageDeclaration));
			return true;
		} else {
			return false;
		}
	}

	@Deprecated
	public IElementName getElementName() {
		if (elementName == null) {
			// Cached on first call; master declarations are qualified with the compilation unit's
			// package name and all others with an empty package.
			elementName = new ElementName(getName(), isMaster() ? getCompilationUnit().getPackageName() : "");
		}
		return elementName;
	}
	
	public Binding getDeclarationBinding() {
		return declarationBinding;
	}

	/**
	 * Hash and equality include declarationBinding, so rebinding a node while it sits in a
	 * hash-based collection changes its bucket; rebind only outside such collections.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime
				* result
				+ ((declarationBinding == null) ? 0 : declarationBinding
						.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// The exact class match keeps subclasses from comparing equal to this type.
		if (getClass() != obj.getClass())
			return false;
		final ASTNamespaceDeclaration other = (ASTNamespaceDeclaration) obj;
		if (declarationBinding == null) {
			if (other.declarationBinding != null)
				return false;
		} else if (!declarationBinding.equals(other.declarationBinding))
			return false;
		return true;
	}
	
	public INamespaceModel getDeclarationTarget(IBuildContext bc) {
		return (INamespaceModel) declarationBinding.getTarget(getRoot()
				.getBuildContext());
	}

	public void setDeclarationBinding(Binding declarationBinding) {
		assert declarationBinding != null;
		this.declarationBinding = declarationBinding;
	}

	@Override
	public INamespaceDeclaration getNamespaceDeclaration() {
		return null;
	}

	@Override
	public INamespaceName getNamespaceName() {
		return (INamespaceName) getDeclarationName();
	}

	/**
	 * With three children the text comes from the URL node, which is null when that node holds a
	 * non-public modifier; any child count other than two or three yields null.
	 */
	@Override
	public String getURL() {
		if(getChildCount() == 3) {
			ASTNamespaceURL node = (ASTNamespaceURL) getChild(2);
			return node.getURLString();
		} else if(getChildCount() == 2) { // no explicit URL: use the binding id
			return getDeclarationBinding().getId().getId();
		}
		return null;
	}
	
	@Override
	public boolean isCustomURL() {
		// A public modifier yields an empty string, which still counts as custom here; only a null
		// URL string or a missing third child returns false.
		if(getChildCount() == 3) {
			ASTNamespaceURL node = (ASTNamespaceURL) getChild(2);
			return (node.getURLString() != null) ? true : false;
		}
		return false;
	}

	@Override
	public Binding getReferingNamespaceBinding() {
		// Binding.NO_REF when there is no third child; otherwise the URL node reports its
		// modifier's binding, or NO_REF for a literal string.
		if(getChildCount() == 3) {
			ASTNamespaceURL node = (ASTNamespaceURL) getChild(2);
			return node.getRefNamespaceBinding();
		}
		return Binding.NO_REF;
	}

	@Override
	public void setCompilationCondition(CommonNode[] nodes) {
		this.conditions = nodes;		
	}

	@Override
	public CommonNode[] getCompilationConditions() {
		return conditions;
	}

	@Override
	public boolean hasCompilcationConditions() {
		// Null and zero-length arrays both mean there are no conditions.
		if(conditions != null && conditions.length > 0) {
			return true;
		} else {
			return false;
		}
	}
}
