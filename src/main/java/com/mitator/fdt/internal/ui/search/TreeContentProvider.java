/*
 * Supplies a JFace tree of search matches grouped by where they live. getElements builds the roots
 * from the search result: a PackageItem for each matched CommonNode's compilation unit, the source
 * unit container of each outer-model match, plus whatever SearchHelper adds. getParent maps any
 * node, DOM element or model element one step upward. getChildren keeps no stored tree: it walks
 * each match's getParent chain and keeps the element just below the requested parent. inputChanged
 * must set a search result before getChildren runs, since getChildren reads it directly.
 */
package com.mitator.fdt.internal.ui.search;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IMxmlState;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLContent;
import com.mitator.fdt.core.mxml.dom.DOMXMLNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.DOMXMLPostfix;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.mxml.parser.MXMLScope;
import com.mitator.fdt.core.outermodel.AbstractSourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.parser.ASTPackageDeclaration;
import com.mitator.fdt.ui.views.outline.PackageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TreeContentProvider implements ITreeContentProvider {

	private FDTSearchResult fInput;

	private Set<Object> children = new HashSet<Object>();

	public Object[] getElements(Object inputElement) {
		List<Object> result = new ArrayList<Object>();
		if (inputElement instanceof FDTSearchResult) {
			FDTSearchResult sr = (FDTSearchResult) inputElement;
			Object[] elements = sr.getElements();
			for (int i = 0; i < elements.length; i++) {
				Object object = elements[i];
				if (object instanceof CommonNode) {
					CommonNode node = (CommonNode) object;
					ICompilationUnit cu = node.getCompilationUnit();
					PackageItem pi = new PackageItem(cu);
					// The contains check scans the list and skips a new PackageItem only if
					// PackageItem.equals treats items for the same unit as equal.
					if (!result.contains(pi))
						result.add(pi);
				} else if (object instanceof IOuterModelElement) {
					IOuterModelElement dom = (IOuterModelElement) object;
					AbstractSourceUnitContainerModel sourceUnitContainer = dom.getSourceUnitContainer();
					if (!result.contains(sourceUnitContainer))
						result.add(sourceUnitContainer);
				}
			}
			SearchHelper.addUnbuildDependentProjects(result, sr);
		}
		return result.toArray();
	}

	public Object getParent(Object element) {
		if (element instanceof PackageItem)
			return null;
		if (element instanceof INode) {
			INode node = (INode) element;
			if (node instanceof IMxmlState) {
				// For an MXML state the shown parent is the enclosing DOMXMLParameter: climb node
				// parents to the MXMLScope, then climb DOM parents from that scope's DOM parent
				// until a parameter is reached.
				while (!(node instanceof MXMLScope)) {
					node = node.getNodeParent();
				}
				IDOMElement p = ((MXMLScope) node).getDOMParent();
				while (!(p instanceof DOMXMLParameter)) {
					p = p.getNodeParent();
				}
				return p;
			}
			// the main declaration of a compilation unit hangs directly under its package item
			if (node instanceof IDeclaration && node.getRoot().getMasterModel().getSource(node.getRoot().getBuildContext()) == node) {
				PackageItem packageItem = new PackageItem(node.getCompilationUnit());
				return packageItem;
			}
			IScope scope = node.getScope();
			// For script inside MXML whose scope hangs off a token, step two levels up; an
			// attribute parameter is represented by its name node, anything else by the element
			// above it.
			if (scope instanceof MXMLScope) {
				IDOMElement p = ((MXMLScope) scope).getDOMParent();
				if (p instanceof DOMToken) {
					p = ((DOMToken) p).getNodeParent().getNodeParent();
					if (p instanceof DOMXMLParameter)
						return ((DOMXMLParameter) p).getNameNode();
					else
						return p.getNodeParent();
				}
			}
			// Members directly under a package declaration or root belong to the unit's main
			// source model for the node's build context.
			if (scope instanceof ASTPackageDeclaration)
				return ((ASTPackageDeclaration) scope).getRoot().getMasterModel().getSource(node.getRoot().getBuildContext());
			if (scope instanceof IRoot) {
				return ((IRoot) scope).getMasterModel().getSource(node.getRoot().getBuildContext());
			}
			// Any other scope, such as an enclosing class or function, is itself the parent.
			return scope;
		} else if (element instanceof IDOMElement) {
			if (element instanceof DOMXMLNode) {
				DOMXMLNode node = ((DOMXMLNode) element);
				DOMXMLNode parent = node.getParentXMLNode();
				// A top-level XML node with no parent XML node hangs directly under its unit's
				// PackageItem.
				if (parent == null) {
					return new PackageItem(((IDOMElement) element).getCompilationUnit());
				} else
					return parent;
			} else if (element instanceof DOMXMLParameter) {
				return ((DOMXMLParameter) element).getNodeParent().getNodeParent();
			} else if (element instanceof DOMXMLPostfix) {
				// Climbs two DOM levels when the postfix sits on a tag and three when it sits on a
				// parameter; any other parent falls through to null.
				DOMXMLPostfix domxmlPostfix = (DOMXMLPostfix) element;
				if (domxmlPostfix.getParent() instanceof MXMLTag) { //Might be also a DOMXMLParameter!
					return domxmlPostfix.getNodeParent().getNodeParent();
				} else if (domxmlPostfix.getParent() instanceof DOMXMLParameter) {
					return domxmlPostfix.getNodeParent().getNodeParent().getNodeParent();
				}
			} else if (element instanceof DOMNameNode) {
				IDOMElement parent = ((DOMNameNode) element).getNodeParent();
				// Skips the parameter level before the final step up.
				if (parent instanceof DOMXMLParameter)
					parent = parent.getNodeParent();
				return parent.getNodeParent();
			} else if (element instanceof DOMXMLContent) {
				return ((DOMXMLContent) element).getNodeParent();
			}
		} else if (element instanceof IOuterModelElement) {
			IOuterModelElement domModel = (IOuterModelElement) element;
			// Master models hang under their source unit container, the same object getElements
			// uses as a root; other model elements use their plain parent.
			if (domModel instanceof IMasterModel) {
				return domModel.getSourceUnitContainer();
			} else {
				return domModel.getParent();
			}
		}
		return null;
	}

	public Object[] getChildren(Object parentElement) {
		Set<Object> result = new HashSet<Object>();
		// If a match's direct parent equals parentElement the match itself is a child; otherwise
		// climb until the step whose parent equals parentElement and add that ancestor. Example:
		// match m with parent s whose parent is package item pi: getChildren(pi) adds s,
		// getChildren(s) adds m. A chain ending in null without meeting parentElement adds
		// nothing, and the set drops duplicates found through different matches.
		List<Object> res = Arrays.asList(fInput.getElements());
		for (int i = 0; i < res.size(); i++) {
			Object object = res.get(i);
			Object e = object;
			Object p = this.getParent(e);
			if (!parentElement.equals(p)) {
				e = p;
				while (e != null) {
					p = this.getParent(e);
					if (parentElement.equals(p)) {
						result.add(e);
						break;
					} else
						e = p;
				}
			} else {
				result.add(object);
			}

		}
		return result.toArray();
	}

	public boolean hasChildren(Object element) {
		// Runs the full getChildren scan over every match just to test for emptiness.
		Object[] children = getChildren(element);
		if (children.length > 0)
			return true;
		return false;
	}

	public void dispose() {
		clear();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Any other input leaves fInput null, so getChildren must not be called until a search
		// result is set.
		if (newInput instanceof FDTSearchResult)
			fInput = (FDTSearchResult) newInput;
		else
			fInput = null;
	}

	/**
	 * Also used by dispose to drop the reference to the search result.
	 */
	public void clear() {
		fInput = null;
		children.clear();
	}
}
