/*
 * Base for nodes in a tree of source-model elements: each node holds a name, a parent link, an
 * identifier, a source strategy, a comment and an export flag. Identifiers are built from the
 * parent's identifier, are cached, and are rebuilt down the subtree when the parent changes.
 * Equality and hashing use that identifier. Export state, accessibility, SDK origin and the
 * documentation handler are inherited from the parent unless a subclass or setter supplies them.
 * Lookups by description or by identifier walk the children that subclasses supply through
 * getChildren and getLocalChildren.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.desc.IOuterModelDescription;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ISourceAction;
import com.mitator.fdt.core.outermodel.source.ISourceStrategy;
import com.mitator.fdt.core.swc.model.ComponentNameMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class AbstractOuterModelElement implements IOuterModelElement {

	/**
	 * Set initially, cannot be changed afterwards.
	 */
	private String name;

	/**
	 * Initially null, calculated and set on demand
	 * and therefore redundant.
	 */
	private ElementIdentifier identifier;

	/**
	 * Initially null, calculated and set on demand.
	 */
	private Binding declarationBinding;

	/**
	 * Can be reset later via setParent.
	 */
	private IOuterModelElement parent;

	/**
	 * Set before data is used.
	 */
	private ISourceStrategy referenceStrategy;

	/**
	 * Either the raw comment given to setComment, or, once resolved by getComment,
	 * the resolved comment prefixed with '\0' to mark it as already looked up.
	 */
	private String comment;
	/**
	 * Null means the export state is inherited from the parent; once setExported is called, this
	 * value overrides inheritance.
	 */
	private Boolean exported;

	public AbstractOuterModelElement(final String name, final IOuterModelElement parent) {
		this.name = name;
		this.parent = parent;
	}

	/**
	 * Returns a new list holding the regular children first and then the local ones, so callers
	 * may modify it.
	 */
	public List<IOuterModelElement> getChildrenIncludingLocals() {
		List<IOuterModelElement> children = getChildren();
		List<IOuterModelElement> locals = getLocalChildren();
		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>(
			children.size() + locals.size());
		result.addAll(children);
		result.addAll(locals);
		return result;
	}

	/**
	 * Subclasses without local children inherit this fresh empty list.
	 */
	public List<IOuterModelElement> getLocalChildren() {
		return new ArrayList<IOuterModelElement>(0);
	}

	/**
	 * Returns the first matching regular child in getChildren order, or null; local children are
	 * not searched here.
	 */
	public IOuterModelElement getChild(final IOuterModelDescription description) {
		for (IOuterModelElement e : getChildren()) {
			if (description.matches(e)) {
				return e;
			}
		}
		return null;
	}

	public List<IOuterModelElement> getChildren(final IOuterModelDescription description) {
		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>();
		for (IOuterModelElement e : getChildren()) {
			if (description.matches(e)) {
				result.add(e);
			}
		}
		return result;
	}

	public IOuterModelElement getLocalChild(final IOuterModelDescription description) {
		for (IOuterModelElement e : getLocalChildren()) {
			if (description.matches(e)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Builds the parent's id plus "#", then the subclass separator and the name; a root container
	 * named "lib" gets "SourceContainerlib", and its child with separator S named "x" gets
	 * "SourceContainerlib#Sx".
	 */
	protected ElementIdentifier createIdentifier() {

		String id = "";

		if (parent != null) {
			// This call may compute and cache the parent's identifier first, so ids are resolved
			// from the root downward.
			id += parent.getElementIdentifier().getId() + "#";
		}
		id += getElementIdentifierSeperator() + name;

		return new ElementIdentifier(id.toString());

	}

	private ElementIdentifier createIdentifierAndRegister() {
		return createIdentifier();
	}

	public IOuterModelElement getParent() {
		return parent;
	}

	public AbstractSourceContainerModel getSourceContainer() {
		for (IOuterModelElement searchElement = this; searchElement != null; searchElement = searchElement
			.getParent()) {
			if (searchElement instanceof AbstractSourceContainerModel) {
				return (AbstractSourceContainerModel) searchElement;
			}
		}
		return null;
	}

	public AbstractSourceUnitContainerModel getSourceUnitContainer() {
		for (IOuterModelElement searchElement = this; searchElement != null; searchElement = searchElement
			.getParent()) {
			if (searchElement instanceof AbstractSourceUnitContainerModel) {
				return (AbstractSourceUnitContainerModel) searchElement;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	/**
	 * Computed lazily on first use and cached; setParent and resetIdentifier replace the cached
	 * value.
	 */
	public ElementIdentifier getElementIdentifier() {
		if (identifier == null) {
			identifier = createIdentifierAndRegister();
		}
		return identifier;
	}

	/**
	 * Creates one Binding for this element on first call and returns that same instance
	 * afterwards.
	 */
	public final Binding getDeclarationBinding() {
		if (declarationBinding == null) {
			declarationBinding = new Binding(this);
		}
		return declarationBinding;
	}

	protected abstract String getElementIdentifierSeperator();

	/**
	 * The parent is part of the identifier, so the id is rebuilt at once and each child is
	 * re-parented to this node; that recursion rebuilds the whole subtree's ids.
	 */
	public void setParent(final IOuterModelElement parent) {
		this.parent = parent;
		this.identifier = createIdentifierAndRegister();
		for (IOuterModelElement c : getChildren()) {
			c.setParent(this);
		}
	}

	/**
	 * Set initially, should not be reset/changed.
	 */
	public void setReferenceStrategy(final ISourceStrategy referenceStrategy) {
		this.referenceStrategy = referenceStrategy;
	}

	/**
	 * Both overloads delegate to the strategy from setReferenceStrategy, so that setter must have
	 * been called first.
	 */
	public Object performActionOnSource(final IActionId actionId, final IBuildContext buildContext) {
		return referenceStrategy.perform(actionId, buildContext);
	}

	public Object performActionOnSource(
		final ISourceAction action, final IBuildContext buildContext) {
		return referenceStrategy.perform(action, buildContext);
	}

	/**
	 * The first call resolves the comment through the documentation handler, passing the raw
	 * comment, and caches the result behind a leading '\0'. Later calls return the cached text
	 * without the marker. A null result is cached as an empty string, so later calls return ""
	 * rather than null.
	 */
	public String getComment(final IBuildContext buildContext) {
		if (comment != null && !comment.isEmpty() && comment.charAt(0) == '\0') {
			return comment.substring(1);
		}
		final String commentFor = getDocumentationHandler(buildContext).getCommentFor(
			this, comment, buildContext);
		comment = '\0' + (commentFor == null ? "" : commentFor);
		return commentFor;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	protected abstract String getElementTypeName();

	/**
	 * Children, including locals, are visited only when visitEnter returns true; visitLeave is
	 * always called and its result is returned. Null children are skipped.
	 */
	public boolean accept(final IOuterModelVisitor visitor) {
		if (visitor.visitEnter(this)) {
			childrenAccept(visitor);
		}
		return visitor.visitLeave(this);
	}

	private void childrenAccept(final IOuterModelVisitor visitor) {
		for (IOuterModelElement child : getChildrenIncludingLocals()) {
			if (child != null) {
				child.accept(visitor);
			}
		}
	}

	public Set<ComponentNameMapping> getComponentNameMappings() {
		return Collections.emptySet();
	}

	public Set<ComponentNameMapping> getComponentNameMappingsWithURI(final String uri) {
		return Collections.emptySet();
	}

	public Set<String> getComponentURIs() {
		return Collections.emptySet();
	}

	@Override
	public String toString() {
		// Calling this computes and caches the identifier if it has not been computed yet.
		return getElementTypeName() + ": " + getName() + " ["
			+ System.identityHashCode(this) + "/" + getElementIdentifier() + "]" + (
			this instanceof ITypedModel && ((ITypedModel) this).getType() != null ? " : "
				+ ((ITypedModel) this).getType() : "");
	}

	public Object getSource(final IBuildContext buildContext) {
		return referenceStrategy.getSource(buildContext);
	}

	/**
	 * Unlike setParent, this keeps the parent and only recomputes ids through the subtree.
	 */
	public void resetIdentifier() {
		identifier = createIdentifierAndRegister();

		for (IOuterModelElement c : getChildren()) {
			c.resetIdentifier();
		}
	}

	/**
	 * The hash follows the identifier, which setParent and resetIdentifier recompute, so moving an
	 * element changes its hash.
	 */
	@Override
	public int hashCode() {
		return getElementIdentifier().hashCode();
	}

	/**
	 * Two elements are equal only if they have the exact same runtime class, the same SDK origin
	 * and equal identifiers.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractOuterModelElement other = (AbstractOuterModelElement) obj;
		boolean sdkBased = isSdkBased();
		if (sdkBased != other.isSdkBased()) {
			return false;
		}
		ElementIdentifier identifier = getElementIdentifier();
		ElementIdentifier otherIdentifier = other.getElementIdentifier();
		return identifier.equals(otherIdentifier);
	}

	public boolean isAnonymous() {
		return false;
	}

	public String getCompilationUnitName() {
		return getName();
	}

	/**
	 * Inherited from the parent.
	 */
	public boolean isSdkBased() {
		return getParent().isSdkBased();
	}

	/**
	 * Falls back to the parent when no explicit flag is set.
	 */
	public boolean isExported(final IBuildContext buildContext) {
		return exported == null ? getParent().isExported(buildContext) : exported;
	}

	/**
	 * With an explicit flag, the element is accessible only if the flag is true and the build
	 * context also reports it accessible; otherwise the parent decides.
	 */
	public boolean isAccessible(final IBuildContext buildContext) {
		return exported == null ? getParent().isAccessible(buildContext) : exported
			&& buildContext.isAccessible(this);
	}

	public void setExported(final boolean exported) {
		this.exported = exported;
	}

	/**
	 * Delegates upward until an ancestor such as a source container supplies the handler.
	 */
	public IDocumentationHandler getDocumentationHandler(final IBuildContext buildContext) {
		return getParent().getDocumentationHandler(buildContext);
	}

	/**
	 * Depth-first search: this element matches on an equal identifier; otherwise the search
	 * descends only into children whose id can be a prefix of the target.
	 */
	public IOuterModelElement getElement(final ElementIdentifier elementIdentifier) {
		if (elementIdentifier.equals(getElementIdentifier())) {
			return this;
		}
		String elementID = elementIdentifier.getId();
		for (IOuterModelElement e : getChildrenIncludingLocals()) {
			if (e == null) {
				continue;
			}
			ElementIdentifier actualIdentifier = e.getElementIdentifier();
			String actualID = actualIdentifier.getId();
			// A child with an empty id gives no prefix to test, so its subtree is always searched.
			if (actualID.length() == 0) {
				IOuterModelElement element = e.getElement(elementIdentifier);
				if (element != null) {
					return element;
				}
				continue;
			}
			if (elementIdentifier.startsWith(actualIdentifier)) {
				String idDifference = elementID.substring(actualID.length());
				// The remainder must be empty or start with "#" so that a boundary is respected:
				// "SourceContainerlib" must not lead into "SourceContainerlib2#...".
				if (idDifference.length() == 0 || idDifference.startsWith("#")) {
					IOuterModelElement element = e.getElement(elementIdentifier);
					if (element != null) {
						return element;
					}
				}
			}
		}
		return null;
	}

}
