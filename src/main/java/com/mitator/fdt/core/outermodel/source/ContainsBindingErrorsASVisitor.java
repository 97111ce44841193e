/*
 * Walks an AS syntax tree and sets a flag once any class super or implemented binding, interface
 * super binding or declaration binding is Binding.ERROR.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.List;

public class ContainsBindingErrorsASVisitor extends AbstractASTVisitor {

	private boolean errorFound = false;

	/**
	 * The checks are exclusive: a class or interface declaration is not also checked as
	 * IDeclarationBindable, even if it implements that type.
	 */
	public boolean visitEnter(INode nodeToVisit) {
		if (nodeToVisit instanceof IClassDeclaration) {
			enterClassDeclaration((IClassDeclaration) nodeToVisit);
		} else if (nodeToVisit instanceof IInterfaceDeclaration) {
			enterInterfaceDeclaration((IInterfaceDeclaration) nodeToVisit);
		} else if (nodeToVisit instanceof IDeclarationBindable) {
			enterDeclarationBindable((IDeclarationBindable) nodeToVisit);
		}
		// Returns true only while no error has been found, including one found at this very node,
		// so the traversal gets false from the first error onward.
		return !errorFound;
	}

	private void enterClassDeclaration(IClassDeclaration clsDecl) {
		checkClassDependencies(clsDecl);
	}

	private void checkClassDependencies(IClassDeclaration clsDecl) {
		Binding b = clsDecl.getSuperBinding();
		checkBinding(b);
		List<Binding> bs = clsDecl.getImplementBindings();
		for (Binding i: bs) {
			checkBinding(i);
		}
	}

	private void enterDeclarationBindable(IDeclarationBindable b) {
		checkBinding(b.getDeclarationBinding());
	}

	private void enterInterfaceDeclaration(IInterfaceDeclaration ifDecl) {
		checkInterfaceDependencies(ifDecl);
	}

	private void checkInterfaceDependencies(IInterfaceDeclaration ifDecl) {
		List<Binding> bs = ifDecl.getSuperBindings();
		for (Binding i: bs) {
			checkBinding(i);
		}
	}

	private void checkBinding(Binding b) {
		// Identity comparison against the shared ERROR sentinel; any other binding, null included,
		// leaves the flag as it was.
		if (b == Binding.ERROR) {
			errorFound = true;
		}
	}

	public boolean hasFoundError() {
		return errorFound;
	}

}
