/*
 * Lazily expands a tree of BindingNode objects in which each node's children are the bindings that
 * the dependency tracker reports as linking to that node's target, with core-defined elements left
 * out. Children are computed once per node and cached on the node with setChildren, so repeat
 * calls return the cached list. A shared visited set makes each binding expand only at its first
 * expansion point; later occurrences, targets that resolve to null or lie in core, and bindings
 * already on the node's ancestor path all become leaves. hasChildren repeats these checks without
 * changing any state, so it agrees with what getChildren would return.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.builder.IDependencyTracker;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.ui.editor.ASSourceViewer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TypeDependencyContentProvider implements ITreeContentProvider {

	/**
	 * Bindings already expanded anywhere in the current tree; it is cleared in inputChanged only
	 * when the viewer is an ASSourceViewer.
	 */
	private Set<Binding> visited;
	private IDependencyTracker dependencyTracker;
	private IBuildContext buildContext;

	/**
	 * The build context and dependency tracker both come from the project's flash project service
	 * factory and are used for every lookup afterwards.
	 */
	public TypeDependencyContentProvider(IProject project) {
		IFlashProjectServiceFactory serviceFactory = project
				.getAdapter(IFlashProject.class).getServiceFactory();
		buildContext = serviceFactory.getASBindingQueryService()
				.getBuildContext();
		dependencyTracker = serviceFactory.getDependencyTracker();
		visited = new HashSet<Binding>();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if ((Object) viewer instanceof ASSourceViewer)
			visited = new HashSet<Binding>();
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof BindingNode) {
			BindingNode bindingNode = (BindingNode) parentElement;
			List<BindingNode> children = bindingNode.getChildren();
			// A non-null list, even an empty one, means this node was already resolved.
			if (children != null) {
				return children.toArray();
			} else {
				Binding mainBinding = bindingNode
						.getBinding();

				// Each leaf case also stores an empty list so the node is not re-evaluated later.
				if (visited.contains(mainBinding)) {
					bindingNode
							.setChildren(new ArrayList<BindingNode>(0));
					return new Object[] {};
				}
				// The binding is marked before its children are built, so any later node with the
				// same binding becomes a leaf.
				visited.add(mainBinding);
				IOuterModelElement mainTarget = mainBinding
						.getTarget(buildContext);
				if (mainTarget == null || isInCore(mainTarget)) {
					bindingNode
							.setChildren(new ArrayList<BindingNode>(0));
					return new Object[] {};
				}

				for (BindingNode parent = bindingNode.getParent(); parent != null; parent = parent
						.getParent()) {
					// Ancestors are compared by reference, not with equals.
					if (mainBinding == parent
							.getBinding()) {
						bindingNode
								.setChildren(new ArrayList<BindingNode>(0));
						return new Object[] {};
					}
				}

				Set<Binding> linksTo = dependencyTracker
						.getAllLinksTo(mainTarget.getDeclarationBinding());

				List<BindingNode> result = new ArrayList<BindingNode>(linksTo.size());
				Iterator<Binding> it = linksTo.iterator();
				while (it.hasNext()) {
					Binding binding = it.next();
					IOuterModelElement target = binding.getTarget(buildContext);
					if (isInCore(target))
						continue;
					// New nodes sit one level deeper and keep this node as parent, which is what
					// the ancestor walk above and getParent follow.
					result.add(new BindingNode(binding, bindingNode.getLevel() + 1,
							bindingNode, buildContext));
				}
				bindingNode.setChildren(result);
				return result.toArray();
			}
		}
		return new Object[] {};
	}

	/**
	 * A null target counts as not in core; the check goes through the build path service of the
	 * build context's project.
	 */
	private boolean isInCore(IOuterModelElement mainTarget) {
		if (mainTarget == null)
			return false;
		if (buildContext.getProject().getAdapter(
				IFlashProject.class).getBuildPathService().isDefinedInCore(
				mainTarget)) {
			return true;
		}
		return false;
	}

	public Object getParent(Object element) {
		if (element instanceof BindingNode) {
			BindingNode cuNode = (BindingNode) element;
			return cuNode.getParent();
		}
		return null;
	}

	public boolean hasChildren(Object parentElement) {
		if (parentElement instanceof BindingNode) {
			BindingNode bindingNode = (BindingNode) parentElement;
			
			// A cached empty list falls through to the checks below; since getChildren has added
			// the binding to visited, they return false.
			if (bindingNode.getChildren() != null && bindingNode.getChildren().size() > 0) {
				return true;
			}
			
			Binding binding = bindingNode.getBinding();

			if (visited.contains(binding))
				return false;
			if (isInCore(binding.getTarget(buildContext)))
				return false;
			for (BindingNode parent = bindingNode.getParent(); parent != null; parent = parent
					.getParent()) {
				if (binding == parent.getBinding()) {
					return false;
				}
			}

			// Only emptiness is tested here; the links are not filtered for core elements the way
			// getChildren filters them.
			Set<Binding> dependencies = dependencyTracker.getAllLinksTo(binding);

			return !dependencies.isEmpty();
		}
		return false;
	}

	/**
	 * A BindingRoot input shows its single root node; the viewer's auto-expand then drives
	 * getChildren down from there.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof BindingRoot) {
			BindingRoot typeNode = (BindingRoot) inputElement;
			return new Object[] {typeNode.getRoot()};
		}
		return getChildren(inputElement);
	}

	public void dispose() {
	}

}
