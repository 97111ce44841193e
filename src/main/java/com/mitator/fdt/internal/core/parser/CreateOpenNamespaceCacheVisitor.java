/*
 * Walks an AST, binds each use statement to a namespace, and records which namespaces are open in
 * each scope. It also keeps a flat list of the opened namespaces with the offset of the statement
 * that opened each one. Component setup subtrees are skipped. A scope's set is seeded the first
 * time the scope is seen with the union of its ancestors' sets, which needs parents to be visited
 * before children. A namespace opened in a parent after a child scope has been seeded is not
 * copied into that child.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.parser.binding.IASBindingQueryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;

public class CreateOpenNamespaceCacheVisitor extends AbstractASTVisitor {

	private Map<IScope, Set<INamespaceModel>> scopeOpenNamespaces = new HashMap<IScope, Set<INamespaceModel>>();
	private List<OpenNamespaceCacheElement> openNamespaces = new ArrayList<OpenNamespaceCacheElement>();
	private IASBindingQueryService asBindingQueryService;

	public boolean visitEnter(final INode node) {
		if (node instanceof IComponentSetup) {
			return false;
		}
		if (node instanceof ASTUseStatement) {
			enterUseStatement((ASTUseStatement) node);
		}
		if (node instanceof IScope) {
			enterScope((IScope) node);
		}
		return true;
	}

	/**
	 * Rebinds the statement on every visit, and records the target only when it is a namespace
	 * model. If the statement's scope has no set yet, the set is built from all ancestor sets plus
	 * this namespace; otherwise the namespace is added to the existing set.
	 */
	private void enterUseStatement(ASTUseStatement statement) {
		bindUseStatement(statement);
		if (statement.isBoundSuccessful()) {
			final IOuterModelElement target = statement
					.getDeclarationTarget(statement.getRoot().getBuildContext());
			if (target != null) {
				if (target instanceof INamespaceModel) {
					INamespaceModel nModel = (INamespaceModel) target;
					// Stores the statement's offset with the namespace, in visit order.
					openNamespaces.add(new OpenNamespaceCacheElement(nModel, statement.getOffset()));
					Set<INamespaceModel> opened = this.scopeOpenNamespaces.get(statement.getScope());
					if (opened == null) {
						opened = new HashSet<INamespaceModel>();
						for (IScope scope = statement.getScope().getParentScope(); scope != null; scope = scope
								.getParentScope()) {
							Set<INamespaceModel> decls = this.scopeOpenNamespaces.get(scope);
							if (decls != null) {
								opened.addAll(decls);
							}
						}
						opened.add(nModel);
						this.scopeOpenNamespaces.put(statement.getScope(), opened);
					} else {
						opened.add(nModel);
					}
				}
			}
		}
	}

	private void enterScope(IScope scope) {
		Set<INamespaceModel> opened = this.scopeOpenNamespaces.get(scope);
		if (opened == null) {
			opened = new HashSet<INamespaceModel>();
			for (IScope s = scope.getParentScope(); s != null; s = s.getParentScope()) {
				Set<INamespaceModel> decls = this.scopeOpenNamespaces.get(s);
				if (decls != null) {
					opened.addAll(decls);
				}
			}
			this.scopeOpenNamespaces.put(scope, opened);
		} else {
			// A scope that was already seeded, for example by a use statement inside it, keeps its
			// set as is.
			return;
		}
	}

	/**
	 * The query service is fetched once, from the first statement's project, and reused for every
	 * later statement.
	 */
	private void bindUseStatement(ASTUseStatement useStatement) {
		final IProject project = useStatement.getCompilationUnit().getProject();
		if (asBindingQueryService == null) {
			asBindingQueryService = project.getAdapter(IFlashProject.class)
					.getServiceFactory().getASBindingQueryService();
		}
		useStatement.setDeclarationBinding(asBindingQueryService.computeNamespaceBinding(useStatement
				.getNameNode()));
	}

	/**
	 * Returns the live internal map and list, not copies.
	 */
	public Map<IScope, Set<INamespaceModel>> getScopeOpenNamespaces() {
		return scopeOpenNamespaces;
	}

	public List<OpenNamespaceCacheElement> getOpenNamespaces() {
		return openNamespaces;
	}

	public static class OpenNamespaceCacheElement {
		public INamespaceModel namespace;
		public int offset;

		public OpenNamespaceCacheElement(INamespaceModel namespace, int offset) {
			this.namespace = namespace;
			this.offset = offset;
		}

	}

}
