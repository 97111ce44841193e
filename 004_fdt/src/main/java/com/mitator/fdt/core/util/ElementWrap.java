package com.mitator.fdt.core.util;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Makes a JDOM element usable as a map key: two wraps are equal when their elements have the same
 * name, namespace, attributes and content, whitespace between elements aside.
 */
public class ElementWrap {

	private final Element element;

	private final String key;

	public ElementWrap(Element element) {
		this.element = element;
		this.key = element == null ? "" : new XMLOutputter(Format.getCompactFormat()).outputString(element);
	}

	public Element getElement() {
		return element;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ElementWrap)) {
			return false;
		}
		return key.equals(((ElementWrap) obj).key);
	}

}
