package com.mitator.fdt.haxe.core.xml;

import java.util.List;
import java.util.Map;

/**
 * A lightweight XML element built by SimpleElementParser: name, attributes, text and nested
 * elements.
 */
public class SimpleElement {

	private String name;
	private Map<String, String> attributes;
	private SimpleElement parent;
	/**
	 * Null until the first child is added.
	 */
	private List<SimpleElement> children;
	private final StringBuilder text = new StringBuilder();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public SimpleElement getParent() {
		return parent;
	}

	public void setParent(SimpleElement parent) {
		this.parent = parent;
	}

	public List<SimpleElement> getChildren() {
		return children;
	}

	public void setChildren(List<SimpleElement> children) {
		this.children = children;
	}

	/**
	 * Text may arrive in several pieces; each piece is appended to what came before.
	 */
	public void appendText(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	/**
	 * The element's own text, without the text of its children.
	 */
	public String getText() {
		return text.toString();
	}

	/**
	 * Returns the first child with the given name, or null if there is none.
	 */
	public SimpleElement firstChild(String childName) {
		if (children != null) {
			for (SimpleElement child : children) {
				if (childName.equals(child.getName())) {
					return child;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "<" + name + " " + attributes + ">"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
