/*
 * Source action that hands out an import manager for MXML documents, built the same way whatever
 * node is passed in. To find references to an import, the manager runs a reference-finding visitor
 * over the import's scope. It keeps only hits whose root is the import's own root. Import
 * declarations for a node are read from that node's root, which must be an IMxmlClassBase.
 */
package com.mitator.fdt.core.mxml.dom.action;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.imports.IImportManager;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.parser.MXMLScope;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.internal.core.parser.ImportReferenceFinderVisitor;

import java.util.ArrayList;
import java.util.List;

public class MXMLGetImportManager implements IMXMLSourceAction {

	public Object performOnMXML(IDOMElement node) {
		return new IImportManager() {
			public List<CommonNode> getReferences(final IImportDeclaration importDecl) {
				// The visitor searches for the bindings that the import's name resolves to.
				ImportReferenceFinderVisitor visitor = new ImportReferenceFinderVisitor(importDecl
						.getImportName().getImportBindings());

				final IScope scope = importDecl.getScope();
				if (scope instanceof MXMLScope) {
					MXMLScope mxmlScope = (MXMLScope) scope;
					// For an MXML class-body scope the whole root is visited rather than the scope
					// alone.
					if (mxmlScope.isClassBody()) {
						mxmlScope.getRoot().accept(visitor);
						return filterForeginRoot(visitor.getReferences(), importDecl.getRoot());
					} else {
						mxmlScope.accept(visitor);
					}
				} else {
					scope.accept(visitor);
				}
				return filterForeginRoot(visitor.getReferences(), importDecl.getRoot());
			}

			private List<CommonNode> filterForeginRoot(final List<CommonNode> references,
					CommonRoot root) {
				List<CommonNode> frefs = new ArrayList<CommonNode>();
				for (CommonNode ref : references) {
					// Compared by identity: a reference is kept only if it lives in the very same
					// root object as the import.
					if (root == ref.getRoot()) {
						frefs.add(ref);
					}
				}
				return frefs;
			}

			public List<IImportDeclaration> getImportDeclarationsFor(CommonNode node) {
				// Throws ClassCastException if the node's root is not an IMxmlClassBase.
				return ((IMxmlClassBase) node.getRoot()).getImportDeclarations();
			}
		};
	}

	public IActionId getId() {
		return CoreActions.GET_IMPORT_MANAGER;
	}

}
