package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExtendsTypes;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IInterfaceBody;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IWriteableScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Node for an interface declaration. It is its own declaring node, and it is never dynamic.
 */
public class ASTInterfaceDeclaration extends AbstractTypeDeclaration implements
		IInterfaceDeclaration, IWriteableScope {

	public ASTInterfaceDeclaration(int id) {
		super(id);
	}

	public ASTInterfaceDeclaration(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * Return the node which declares this interface.
	 * 
	 * @return INode
	 */
	public INode getDeclaratingNode() {
		return this;
	}

	public String getModificableTypeName() {
		return "interface";
	}

	public boolean isDynamic() {
		return false;
	}

	/**
	 * @return a list of {@link ITypeReference} of the super interfaces this
	 *         interface extends.
	 */
	public List<ITypeReference> getSuperInterfaceReferences() {
		// Child 2 must be the extends node, or this cast fails. With no extends clause that node
		// has no children, and a new empty list is returned.
		IExtendsTypes node = (IExtendsTypes) getChild(2);
		List<ITypeReference> result;
		if (node.getChildCount() > 0) {
			result = node.getReferences();
		} else {
			result = new ArrayList<ITypeReference>(0);
		}
		return result;

	}

	/**
	 * @return a list of the declarations this interface extends, directly or
	 *         indirectly.
	 */
	@Deprecated
	public List<IInterfaceDeclaration> getSuperInterfaceDeclarations() {
		List<ITypeReference> references = getSuperInterfaceReferences();
		List<IInterfaceDeclaration> typeDeclarations = new ArrayList<IInterfaceDeclaration>(
				references.size());
		// Add all declarations of current extended interfaces
		addSuperInterfaces(this, typeDeclarations);

		return typeDeclarations;
	}

	@Deprecated
	private void addSuperInterfaces(IInterfaceDeclaration interfaceDeclaration,
			List<IInterfaceDeclaration> list) {
		List<ITypeReference> references = interfaceDeclaration
				.getSuperInterfaceReferences();
		for (ITypeReference reference : references) {
			if (reference.isBoundSuccessful()) {
				// Assumes a bound super reference always points to an interface declaration.
				IInterfaceDeclaration newInterface = (IInterfaceDeclaration) reference
						.getDeclaration();
				// The contains check keeps each interface once and stops the recursion on a cycle.
				// For A extends B extends A, walking from A gives [B, A].
				if (!list.contains(newInterface)) {
					list.add(newInterface);
					addSuperInterfaces(newInterface, list);
				}
			}
		}
	}

	/**
	 * @return A list of all {@link IMethodDeclaration}s in this interface and,
	 *         if includeSuperTypes is set, in all super interfaces.
	 */
	@Deprecated
	public List<IMethodDeclaration> getMethodDeclarations(
			boolean includeSuperTypes) {
		List<IMethodDeclaration> result = new ArrayList<IMethodDeclaration>();
		result.addAll(super.getMethodDeclarations(includeSuperTypes));
		if (includeSuperTypes) {
			List<IInterfaceDeclaration> superInterfaces = getSuperInterfaceDeclarations();
			for (IInterfaceDeclaration parent : superInterfaces) {
				result.addAll(parent.getMethodDeclarations(false));
			}
			return result;
		}
		return result;
	}

	/**
	 * @return A list of all {@link IGetterDeclaration}s in this interface and,
	 *         if includeSuperTypes is set, in all super interfaces.
	 */
	@Deprecated
	public List<IGetterDeclaration> getGetterDeclarations(
			boolean includeSuperTypes) {
		List<IGetterDeclaration> result = new ArrayList<IGetterDeclaration>();
		result.addAll(super.getGetterDeclarations(includeSuperTypes));
		if (includeSuperTypes) {
			List<IInterfaceDeclaration> superInterfaces = getSuperInterfaceDeclarations();
			for (IInterfaceDeclaration parent : superInterfaces) {
				result.addAll(parent.getGetterDeclarations(false));
			}
			return result;
		}
		return result;
	}

	/**
	 * @return A list of all {@link ISetterDeclaration}s in this interface and,
	 *         if includeSuperTypes is set, in all super interfaces.
	 */
	@Deprecated
	public List<ISetterDeclaration> getSetterDeclarations(
			boolean includeSuperTypes) {
		List<ISetterDeclaration> result = new ArrayList<ISetterDeclaration>();
		result.addAll(super.getSetterDeclarations(includeSuperTypes));
		if (includeSuperTypes) {
			List<IInterfaceDeclaration> superInterfaces = getSuperInterfaceDeclarations();
			for (IInterfaceDeclaration parent : superInterfaces) {
				result.addAll(parent.getSetterDeclarations(false));
			}
			return result;
		}
		return result;
	}

	/**
	 * @return the body block of the interface.
	 */
	public IInterfaceBody getBody() {
		// The body is wrapped by the last child node
		return (IInterfaceBody) getChild(getChildCount() - 1).getChild(0);
	}

	/**
	 * Checks the complete superhirachy if all parts are OK.
	 * 
	 * @return Returns false if this interface extends itself directly or
	 *         indirectly.
	 */
	@Deprecated
	public boolean isSuperhirarchyCorrect() {
		List<IInterfaceDeclaration> superInterfaces = getSuperInterfaceDeclarations();
		for (IInterfaceDeclaration superInterface : superInterfaces) {
			// Identity check. The walk can only add this interface through a cycle that leads back
			// to it.
			if (superInterface == this) {
				return false;
			}
		}
		return true;
	}

	public String toString() {
		StringBuffer result = new StringBuffer("InterfaceDeclaration: "
				+ getName());
		// The bracketed id is added only when both the binding and its id are non-null.
		if (getDeclarationBinding() != null
				&& getDeclarationBinding().getId() != null) {
			result.append(" [" + getDeclarationBinding().getId().getId() + "]");
		}
		return result.toString();
	}

	public List<Binding> getSuperBindings() {
		List<Binding> result = new ArrayList<Binding>();
		for (ITypeReference r : getSuperInterfaceReferences()) {
			// One entry per reference in declaration order, including references that failed to
			// bind.
			result.add(r.getDeclarationBinding());
		}
		return result;
	}
}
