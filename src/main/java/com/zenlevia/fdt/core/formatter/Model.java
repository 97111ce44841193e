/*
 * Base of the formatting tree shared by Block and Leaf: each node keeps its source object, an
 * attribute list, a property map and a link to the parent Block. The constructors and setParent
 * are package-private, so only this package builds nodes and sets parents. The navigation helpers
 * climb through parents to find neighbouring leaves or siblings; a node with no parent has none.
 */
package com.zenlevia.fdt.core.formatter;

import com.zenlevia.fdt.core.formatter.attributes.IAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@link Model} represents a hierarchical node in the model hierarchy.
 * 
 */
public abstract class Model {
	private final Object source;
	private final List<IAttribute> attributes = new ArrayList<IAttribute>();
	private final Map<String, Object> properties = new HashMap<String, Object>();
	private Block parent;

	Model(Object source) {
		this.source = source;
	}

	Model(Object source, List<IAttribute> attributes) {
		this(source);
		for (IAttribute attr : attributes) {
			// Each attribute enters through addToAttributeList rather than a direct add, the same
			// way addAttribute does it.
			attr.addToAttributeList(this.attributes);
		}
	}

	public final Object getSource() {
		return source;
	}

	public final List<IAttribute> getAttributes() {
		return attributes;
	}

	public final void addAttribute(IAttribute attribute) {
		attribute.addToAttributeList(attributes);
	}

	public Object getProperty(String key) {
		// An unset key returns null, the same as a key stored with a null value.
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	public abstract List<Model> getChildren();

	public Block getParent() {
		return parent;
	}

	void setParent(Block parent) {
		this.parent = parent;
	}

	public abstract int getBeginOffset();

	public abstract void accept(IModelVisitor modelVisitor);

	public abstract int getEndOffset();

	public abstract boolean isBlock();

	public abstract Leaf getFirstLeaf();

	public abstract Leaf getLastLeaf();

	/**
	 * Climbs until the current node is not its parent's first child, then takes the last leaf of
	 * the sibling before it; for example, in ((a b) (c)), c climbs to (c) at index 1 and gets b.
	 * Returns null at the root.
	 */
	public Leaf getLeafPredecessor() {
		Model current = this;
		Block parent;
		do {
			parent = current.getParent();
			if (parent == null)
				return null;
			int index = parent.indexOfChild(current);
			current = parent;
			if (index != 0)
				return current.getChildren().get(index - 1).getLastLeaf();

		} while (true);
	}

	/**
	 * Mirrors getLeafPredecessor: climbs until the node is not the last child, then returns the
	 * first leaf of the next sibling.
	 */
	public Leaf getLeafSucessor() {
		Model current = this;
		Block parent = null;
		do {
			parent = current.getParent();
			if (parent == null)
				return null;
			int index = parent.indexOfChild(current);
			current = parent;

			if (index != (parent.getChildCount() - 1))
				return current.getChildren().get(index + 1).getFirstLeaf();
		} while (true);
	}

	public Model getChildBefore() {
		if (parent == null)
			return null;
		int i = parent.indexOfChild(this);
		// Also returns null when this node is not among its parent's children (index -1).
		if (i == 0 || i < 0)
			return null;
		return parent.getChildren().get(i - 1);
	}

	public Model getChildAfter() {
		if (parent == null)
			return null;
		int i = parent.indexOfChild(this);
		if (i == parent.getChildren().size() - 1 || i < 0)
			return null;
		return parent.getChildren().get(i + 1);
	}

	public abstract boolean hasContent();

}
