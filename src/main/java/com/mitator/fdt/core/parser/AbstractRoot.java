/*
 * Top scope of a parsed file's tree. Declarations added to it are sorted into type, class and
 * interface lists. The getters merge these with the declarations of the file's package
 * declaration, when there is one. It links the tree to its compilation unit, which supplies the
 * build context. It finds the node at a document offset and, using a cached visitor, the local
 * references to a binding. Two roots count as equal when they are of the same class and have equal
 * compilation units.
 */
package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.AbstractParser;
import com.mitator.fdt.internal.core.parser.AbstractScope;
import com.mitator.fdt.internal.core.parser.AllReferenceFinderVisitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractRoot extends AbstractScope implements IRoot,
		IWriteableScope {

	private List<IClassDeclaration> classDeclarations = new ArrayList<IClassDeclaration>();

	private List<IInterfaceDeclaration> interfaceDeclarations = new ArrayList<IInterfaceDeclaration>();

	private List<ITypeDeclaration> typeDeclarations = new ArrayList<ITypeDeclaration>();

	private ICompilationUnit compilationUnit;
	public IDeclaration packageVisibleDeclaration;

	private AllReferenceFinderVisitor allReferencesCache;

	public AbstractRoot(final int id) {
		super(id);
	}

	public AbstractRoot(final AbstractParser p, final int id) {
		super(p, id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mitator.fdt.core.parser.IWriteableScope#addDeclaration(com.mitator
	 * .fdt.core.dom.IDeclaration)
	 */
	public void addDeclaration(final IDeclaration declaration) {
		// The scope keeps its general bookkeeping; a declaration can also land in more than one of
		// the lists below, since a class declaration may also be a type declaration.
		super.addDeclaration(declaration);
		if (declaration instanceof ITypeDeclaration) {
			typeDeclarations.add((ITypeDeclaration) declaration);
		}
		if (declaration instanceof IClassDeclaration) {
			classDeclarations.add((IClassDeclaration) declaration);
		}
		if (declaration instanceof IInterfaceDeclaration) {
			interfaceDeclarations.add((IInterfaceDeclaration) declaration);
		}
	}

	public List<ITypeDeclaration> getTypeDeclarations() {
		IPackageDeclaration packageDeclaration = getPackageDeclaration();
		// With a package declaration the result is a new list: root-level entries first, then
		// those inside the package. Without one, the internal list itself is returned, so changes
		// made by a caller reach this root.
		if (packageDeclaration != null) {
			List<ITypeDeclaration> result = new ArrayList<ITypeDeclaration>();
			result.addAll(typeDeclarations);
			List<IDeclaration> pDecl = packageDeclaration.getDeclarations();
			for (IDeclaration d : pDecl) {
				if (d instanceof ITypeDeclaration)
					result.add((ITypeDeclaration) d);
			}
			return result;
		} else
			return typeDeclarations;

	}

	public List<IClassDeclaration> getClassDeclarations() {
		IPackageDeclaration packageDeclaration = getPackageDeclaration();
		if (packageDeclaration != null) {
			List<IClassDeclaration> result = new ArrayList<IClassDeclaration>();
			result.addAll(classDeclarations);
			List<IDeclaration> pDecl = packageDeclaration.getDeclarations();
			for (IDeclaration d : pDecl) {
				if (d instanceof IClassDeclaration)
					result.add((IClassDeclaration) d);
			}
			return result;
		} else
			return classDeclarations;
	}

	public List<IInterfaceDeclaration> getInterfaceDeclarations() {
		IPackageDeclaration packageDeclaration = getPackageDeclaration();
		if (packageDeclaration != null) {
			List<IInterfaceDeclaration> result = new ArrayList<IInterfaceDeclaration>();
			result.addAll(interfaceDeclarations);
			List<IDeclaration> pDecl = packageDeclaration.getDeclarations();
			for (IDeclaration d : pDecl) {
				if (d instanceof IInterfaceDeclaration)
					result.add((IInterfaceDeclaration) d);
			}
			return result;
		} else
			return interfaceDeclarations;
	}

	public List<IBasicFunctionDeclaration> getFunctionDeclarations() {
		IPackageDeclaration packageDeclaration = getPackageDeclaration();
		if (packageDeclaration != null) {
			List<IBasicFunctionDeclaration> result = new ArrayList<IBasicFunctionDeclaration>();
			// Same merge as the type lists, but root-level functions come from the inherited scope
			// rather than a list kept here.
			result.addAll(super.getFunctionDeclarations());
			List<IDeclaration> pDecl = packageDeclaration.getDeclarations();
			for (IDeclaration d : pDecl) {
				if (d instanceof IBasicFunctionDeclaration)
					result.add((IBasicFunctionDeclaration) d);
			}
			return result;
		} else
			return super.getFunctionDeclarations();
	}

	public List<IBasicVariableDeclaration> getVariableDeclarations() {
		IPackageDeclaration packageDeclaration = getPackageDeclaration();
		if (packageDeclaration != null) {
			List<IBasicVariableDeclaration> result = new ArrayList<IBasicVariableDeclaration>();
			result.addAll(super.getVariableDeclarations());
			List<IDeclaration> pDecl = packageDeclaration.getDeclarations();
			for (IDeclaration d : pDecl) {
				if (d instanceof IBasicVariableDeclaration)
					result.add((IBasicVariableDeclaration) d);
			}
			return result;
		} else
			return super.getVariableDeclarations();

	}

	public List<INamespaceDeclaration> getNamespaceDeclarations() {
		IPackageDeclaration packageDeclaration = getPackageDeclaration();
		if (packageDeclaration != null) {
			List<INamespaceDeclaration> result = new ArrayList<INamespaceDeclaration>();
			result.addAll(super.getNamespaceDeclarations());
			List<IDeclaration> pDecl = packageDeclaration.getDeclarations();
			for (IDeclaration d : pDecl) {
				if (d instanceof INamespaceDeclaration)
					result.add((INamespaceDeclaration) d);
			}
			return result;
		} else
			return super.getNamespaceDeclarations();
	}

	public IScope getParentScope() {
		// Null marks the end of the scope chain: lookups climbing parent scopes stop at the root.
		return null;
	}

	protected ITypeDeclaration getTypeDeclaration(final String typeName) {
		Iterator<ITypeDeclaration> iterator;
		ITypeDeclaration typeDeclaration;
		iterator = getTypeDeclarations().iterator();
		while (iterator.hasNext()) {
			typeDeclaration = iterator.next();
			// Returns the first match in merged order, so a root-level type shadows a
			// package-level one with the same name; null when none matches.
			if (typeName.equals(typeDeclaration.getName()))
				return typeDeclaration;

		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mitator.fdt.core.dom.IRoot#setCompilationUnit(com.mitator
	 * .fdt.core.parser.ICompilationUnit)
	 */
	public void setCompilationUnit(final ICompilationUnit compilationUnit) {
		this.compilationUnit = compilationUnit;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mitator.fdt.core.dom.IRoot#getCompilationUnit()
	 */
	public ICompilationUnit getCompilationUnit() {
		return this.compilationUnit;
	}

	public IDeclaration getMasterDeclaration() {
		return packageVisibleDeclaration;
	}

	public boolean hasMasterDeclaration() {
		if (packageVisibleDeclaration != null)
			return true;
		else
			return false;
	}

	protected boolean isClassOrInterfaceDeclared(final String typeName) {
		if (this.getClassOrInterfaceDeclaration(typeName) != null) {
			return true;
		}
		return false;
	}

	private ITypeDeclaration getClassOrInterfaceDeclaration(
			final String typeName) {
		Iterator<ITypeDeclaration> iterator;
		ITypeDeclaration typeDeclaration;

		iterator = getTypeDeclarations().iterator();
		while (iterator.hasNext()) {
			typeDeclaration = iterator.next();
			if (typeName.equals(typeDeclaration.getName())) {
				return typeDeclaration;
			}
		}
		return null;
	}

	
	public List<IToken> getTokens(){
		List<IToken> toks = null;
		toks = new ArrayList<IToken>();
		// Follows the token chain from the first token to the end; an empty tree gives an empty
		// list, never null.
		IToken t = getFirst();
		while(t != null){
			toks.add(t);
			t = t.getNext();
		}
		return toks;
	}

	public IScope getScope() {
		return this;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mitator.fdt.core.dom.INode#getRoot()
	 */
	public IRoot getRoot() {
		return this;
	}

	@Override
	public IMasterModel getMasterModel() {
		// Requires a master declaration that is bindable; check hasMasterDeclaration first.
		return (IMasterModel) ((IDeclarationBindable) getMasterDeclaration())
				.getDeclarationTarget(this.getBuildContext());
	}

	@Override
	public int getMasterModelHashCode() {
		return ((IDeclarationBindable) getMasterDeclaration())
				.getDeclarationBinding().hashCode();
	}

	
	
	public INode getNodeAt(final int offset) {
		GetNodeAtVisitor visitor = new GetNodeAtVisitor(offset);
		accept(visitor);
		INode node = visitor.getNode();
		List<INode> history = visitor.getHistoryNodes();
		// The visitor's deepest node and the path it took are both passed on, so the correction
		// can pick a better node for the offset.
		return NodeAtCorrection.correctNodeAt(offset,node, history);
	}

	@Override
	public CommonNode getNodeAtWithLength(final int offset, final int length) {
		INode nodeAt = getNodeAt(offset);
		// If the node at the offset is already long enough, it is returned; otherwise the climb
		// goes up parents. From a node of length 3 asked for 10, parents of length 8 then 40 lead
		// to the one of length 40. Null comes back if no ancestor is long enough.
		if (nodeAt.getLength() >= length) 
			return (CommonNode) nodeAt;
		INode searchNode = nodeAt.getNodeParent();
		while (searchNode != null && searchNode.getLength() < length) {
			searchNode = searchNode.getNodeParent();
		}
		return (CommonNode) searchNode;
	}



	public List<CommonNode> getLocalReferences(Binding binding) {
		// The whole tree is visited once, on the first call; later calls read the cache, so they
		// reflect the tree as it was then.
		if (allReferencesCache == null) {
			allReferencesCache = new AllReferenceFinderVisitor();
			this.accept(allReferencesCache);
		}
		return allReferencesCache.getReferences(binding);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AbstractRoot other = (AbstractRoot) obj;
		// Both roots need a compilation unit set before equals is called.
		if (!getCompilationUnit().equals(other.getCompilationUnit()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		ICompilationUnit unit = getCompilationUnit();
		// Matches equals: equal roots share a compilation unit and so a hash; a root with no unit
		// hashes to 0.
		return unit == null ? 0 : unit.hashCode();
	}

	@Override
	public INode getImportTargetNode() {
		return this;
	}

	@Override
	public Binding getLocalFunctionBinding(String functionName) {
		// A root holds no enclosing function, so local function lookup always fails here.
		return Binding.ERROR;
	}
	
	
	@Override
	public IBuildContext getBuildContext() {
		// Needs a compilation unit already set through setCompilationUnit.
		return getCompilationUnit().getBuildContext();
	}
}
