/*
 * Builds an import manager over the AST. One query gathers import declarations by walking from a
 * node's scope up through each parent scope. The other runs a reference-finding visitor over the
 * scope that an import declaration belongs to.
 */
package com.mitator.fdt.core.imports;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.internal.core.parser.ImportReferenceFinderVisitor;

import java.util.ArrayList;
import java.util.List;

public class ASGetImportManager implements IASSourceAction {

	public Object performOnAS(INode node) {
		return new IImportManager() {
			public List<IImportDeclaration> getImportDeclarationsFor(CommonNode node) {
				IScope lookingScope;
				// A scope node starts the walk at itself, so its own imports are included. Any
				// other node starts at its enclosing scope.
				if (node instanceof IScope) {
					lookingScope = (IScope) node;
				} else {
					lookingScope = ((INode) node).getScope();
				}
				List<IImportDeclaration> imports = new ArrayList<IImportDeclaration>();
				// Imports are appended innermost scope first, so outer-scope imports come last.
				// The loop ends when getParentScope returns null.
				while (lookingScope != null) {
					imports.addAll(lookingScope.getImportDeclarations());
					lookingScope = lookingScope.getParentScope();
				}
				return imports;
			}
			public List<CommonNode> getReferences(IImportDeclaration importDecl) {
				IScope scope = importDecl.getScope();
				ImportReferenceFinderVisitor visitor = new ImportReferenceFinderVisitor(
						importDecl.getImportName().getImportBindings());
				// For an import at the root scope, the visitor skips the package declaration, so
				// names there are not counted as references.
				if (scope instanceof IRoot) {
					visitor.setIgnorePackageDeclaration(true);
				}
				((INode)scope).accept(visitor);
				return visitor.getReferences();
			}
		};
	}

	public IActionId getId() {
		return CoreActions.GET_IMPORT_MANAGER;
	}

}
