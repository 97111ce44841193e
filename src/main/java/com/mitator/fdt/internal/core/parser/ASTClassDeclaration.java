/*
 * AST node for a class declaration. It collects field declarations as members are added, resolves
 * the superclass from child 2 (the extends type reference) and caches it, and answers member
 * queries that can be merged with the superclass chain. The deprecated hierarchy methods call
 * isSuperhirarchyCorrect before walking upward, so a cyclic extends chain ends instead of
 * recursing forever. The binding-based methods work through type references and the root's build
 * context. unbind clears the cached superclass, so the next getSuperClassDeclaration resolves it
 * again.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassBody;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IImplementsTypes;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents the AS3-Node 'classDeclaration'.
 */
public class ASTClassDeclaration extends AbstractTypeDeclaration implements
		IClassDeclaration {
	/**
	 * Filled only by addDeclaration. The getter returns this live list, so changes made by callers
	 * show up here.
	 */
	private List<IBasicVariableDeclaration> fieldDeclarations = new ArrayList<IBasicVariableDeclaration>();

	/**
	 * Lazily cached superclass. Null means either not yet resolved or no class could be resolved,
	 * so a failed lookup is repeated on every call.
	 */
	private IClassDeclaration superClassDeclaration;

	/**
	 * constructor for IASTNode
	 * 
	 * @param id
	 */
	public ASTClassDeclaration(int id) {
		super(id);
	}

	/**
	 * constructor for an AST Node of the parser
	 * 
	 * @param p
	 * @param id
	 */
	public ASTClassDeclaration(AbstractParser p, int id) {
		super(p, id);
	}

	public INode getDeclaratingNode() {
		return this;
	}

	@Override
	public void addDeclaration(IDeclaration declaration) {
		super.addDeclaration(declaration);

		// Error declarators are kept out of the field list even when they match the
		// variable-declaration interface; the superclass still records them as declarations.
		if (declaration instanceof IBasicVariableDeclaration
				&& !(declaration instanceof ASTErrorDeclarator)) {
			fieldDeclarations.add((IBasicVariableDeclaration) declaration);
		}
	}

	public List<IBasicVariableDeclaration> getFieldDeclarations() {
		return fieldDeclarations;
	}

	@Override
	@Deprecated
	public List<IMethodDeclaration> getMethodDeclarations(
			boolean includeSuperTypes) {
		List<IMethodDeclaration> result = new ArrayList<IMethodDeclaration>();

		result.addAll(super.getMethodDeclarations(includeSuperTypes));
		// Superclass members are appended after this class's own members, and the recursive call
		// with true walks the whole chain. Overridden members therefore appear once per class that
		// declares them. The cycle check stops infinite recursion, and isTopClass being false
		// guarantees that getSuperClassDeclaration is non-null.
		if (includeSuperTypes && !isTopClass() && this.isSuperhirarchyCorrect())
			result.addAll(getSuperClassDeclaration()
					.getMethodDeclarations(true));

		return result;
	}

	@Override
	@Deprecated
	public List<IGetterDeclaration> getGetterDeclarations(
			boolean includeSuperTypes) {
		List<IGetterDeclaration> result = new ArrayList<IGetterDeclaration>();

		result.addAll(super.getGetterDeclarations(includeSuperTypes));
		if (includeSuperTypes && !isTopClass() && this.isSuperhirarchyCorrect())
			result.addAll(getSuperClassDeclaration().getGetterDeclarations(
					true));

		return result;
	}

	@Override
	@Deprecated
	public List<ISetterDeclaration> getSetterDeclarations(
			boolean includeSuperTypes) {
		List<ISetterDeclaration> result = new ArrayList<ISetterDeclaration>();

		result.addAll(super.getSetterDeclarations(includeSuperTypes));
		if (includeSuperTypes && !isTopClass() && this.isSuperhirarchyCorrect())
			result.addAll(getSuperClassDeclaration().getSetterDeclarations(
					true));

		return result;
	}

	public String getModificableTypeName() {
		return "class";
	}

	@Deprecated
	public IClassDeclaration getSuperClassDeclaration() {
		if (superClassDeclaration == null) {
			// Child 2 is taken to be the extends reference. If child 2 is something else, or the
			// reference resolves to a non-class such as an interface, the result stays null.
			INode typeReference = getChild(2);
			if (typeReference != null && typeReference instanceof ITypeReference
					&& ((ITypeReference) typeReference).getDeclaration() instanceof IClassDeclaration) {
				superClassDeclaration = (IClassDeclaration) ((ITypeReference) typeReference)
						.getDeclaration();
			} else {
				superClassDeclaration = null;
			}
		}

		return superClassDeclaration;
	}

	@Override
	public Binding getSuperBinding() {
		ITypeReference extendsTypeReference = getExtendsTypeReference();
		if (extendsTypeReference != null) {
			return extendsTypeReference.getDeclarationBinding();
		}
		// Without an extends clause, the superclass binding defaults to the top-level Object
		// class.
		return getTopLevelClassBinding("Object");
	}

	/**
	 * Returns the declaration of the field defined in this class with the given
	 * name.
	 * 
	 * @param id
	 *            name of the field
	 * @return found field, null otherwise
	 */
	public IBasicVariableDeclaration getFieldDeclaration(String id) {
		// Linear scan that returns the first field with a matching name. id must not be null
		// because id.equals is called on it.
		Iterator iterator = this.getFieldDeclarations().iterator();
		while (iterator.hasNext()) {
			IBasicVariableDeclaration declaration = (IBasicVariableDeclaration) iterator
					.next();
			if (id.equals(declaration.getName()))
				return declaration;
		}

		return null;
	}

	public boolean hasExtendsClause() {
		INode typeReference = getChild(2);

		return typeReference instanceof ITypeReference;
	}

	public ITypeReference getExtendsTypeReference() {
		if (hasExtendsClause())
			return (ITypeReference) getChild(2);
		return null;
	}

	@Deprecated
	public boolean isSuperClassOf(IClassDeclaration declaration) {
		// check if _declaration_ is a subclass of the current
		// by walking the hierarchy of _declaration_ down to Object
		IClassDeclaration decl = declaration.getSuperClassDeclaration();
		// The walk starts at the argument's superclass, so a class is never reported as its own
		// superclass. Example: for C extends B extends A, A.isSuperClassOf(C) checks B, then A,
		// and returns true.
		while (decl != null) {
			if (decl.equals(this))
				return true;

			// if we have reached Object and not yet hit our class, the
			// current node has to be different from this
			if (decl.getName().equals("Object"))
				return false;

			// if we have a major error in the hierarchy, just don't check it any
			// further
			if (!decl.isSuperhirarchyCorrect())
				return false;

			decl = decl.getSuperClassDeclaration();
		}

		return false;
	}

	/**
	 * finds cycles in the superclass hierarchy
	 */
	@Deprecated
	public boolean isSuperhirarchyCorrect() {
		List<IClassDeclaration> superClasses = new ArrayList<IClassDeclaration>();

		IClassDeclaration currentClass = this;
		// Each visited class is recorded, and the loop ends with true at a top class or with false
		// when a class repeats. Example: A extends B and B extends A gives visited [A], then B,
		// then [A,B], then A is already visited, so the result is false.
		do {
			if (currentClass.isTopClass())
				return true;

			superClasses.add(currentClass);
			currentClass = currentClass.getSuperClassDeclaration();
		} while (!superClasses.contains(currentClass));

		return false;
	}

	@Deprecated
	public boolean isTopClass() {
		// An extends clause that fails to resolve to a class also makes this a top class. That
		// stops the hierarchy walks at this class.
		return getSuperClassDeclaration() == null || getName()
				.equals("Object");
	}

	public boolean isClassBody() {
		return true;
	}

	public IClassBody getBody() {
		// Assumes the last child wraps the body as its first child; the cast fails if that child
		// is not an IClassBody.
		return (IClassBody) getChild(getChildCount() - 1).getChild(0);
	}

	public List<ITypeReference> getImplementsTypeReferences() {
		IImplementsTypes implementsTypes = getImplementsTypes();
		if (implementsTypes != null)
			return implementsTypes.getReferences();
		// Returns null, not an empty list, when there is no implements clause; both callers below
		// check for that.
		return null;
	}

	public void unbind() {
		superClassDeclaration = null;
	}

	/**
	 * Returns list of al interface, this classs implement. This means all
	 * interface this class implements directly, and all interfaces this
	 * interfaces and so on extend.
	 * 
	 * @return
	 */
	@Deprecated
	public List<IInterfaceDeclaration> getImplementedInterfaces() {
		List<ITypeReference> implementsTypeReferences = getImplementsTypeReferences();
		List<IInterfaceDeclaration> result = new ArrayList<IInterfaceDeclaration>();

		if (implementsTypeReferences == null)
			return result;

		// References that did not bind are skipped silently. Each direct interface is followed by
		// its super-interfaces, so an interface reached by two routes appears twice.
		for (ITypeReference r : implementsTypeReferences) {
			if (!r.isBoundSuccessful())
				continue;

			if (r.getDeclaration() instanceof IInterfaceDeclaration) {
				IInterfaceDeclaration interfaceDeclaration = (IInterfaceDeclaration) r
						.getDeclaration();
				result.add(interfaceDeclaration);

				result.addAll(interfaceDeclaration
						.getSuperInterfaceDeclarations());
			}
		}

		return result;
	}

	public String toString() {
		StringBuffer result = new StringBuffer("ClassDeclaration: "
				+ getName());

		// The binding id is appended only when both the binding and its id are present.
		if (getDeclarationBinding() != null
				&& getDeclarationBinding().getId() != null)
			result.append(" ["
					+ getDeclarationBinding().getId().getId()
					+ "]");

		return result.toString();
	}

	public List<Binding> getImplementBindings() {
		List<Binding> result = new ArrayList<Binding>();

		List<ITypeReference> references = getImplementsTypeReferences();
		if (references == null)
			return result;
		// Unlike getImplementedInterfaces, unbound references are not filtered here; every
		// reference adds whatever binding it holds.
		for (ITypeReference r : references) {
			result.add(r.getDeclarationBinding());
		}
		return result;
	}

	public ITypeModel getScopeTypeModel() {
		return getDeclarationTarget(getRoot().getBuildContext());
	}

	public IImplementsTypes getImplementsTypes() {
		// Returns the first child of the implements kind, or null, and is not tied to a fixed
		// child index.
		for (int n = 0; n < getChildCount(); n++) {
			INode child = getChild(n);
			if (child instanceof IImplementsTypes)
				return (IImplementsTypes) child;
		}
		return null;
	}
}
